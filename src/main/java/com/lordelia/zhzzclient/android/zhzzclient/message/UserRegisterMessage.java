/*
 * Declares no members of its own, so it carries only what BaseMessage defines.
 */
package com.lordelia.zhzzclient.android.zhzzclient.message;

public class UserRegisterMessage extends BaseMessage {

}
