// Stand-in for the Umeng share SDK (a remote share service, not served by any registry): the
// share board item that was tapped, passed to ShareBoardlistener.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
}
