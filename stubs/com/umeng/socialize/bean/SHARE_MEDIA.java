// Stand-in for the Umeng share SDK (a remote share service, not served by any registry): the
// platforms the code shares to.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, WEIXIN_FAVORITE
}
