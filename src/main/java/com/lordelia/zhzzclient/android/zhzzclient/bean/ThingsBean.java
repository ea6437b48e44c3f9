/*
 * Holds one service item from a search reply: Gson fills these public fields through the list type
 * of SelectThingsContent, the list adapter shows them, and the item id becomes the "id" of a
 * detail request.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class ThingsBean {
  public String sxId;
  public String sxzxname;
  public String deptname;

  public String getSxId() {
    return sxId;
  }

  public void setSxId(String sxId) {
    this.sxId = sxId;
  }

  public String getSxzxname() {
    return sxzxname;
  }

  public void setSxzxname(String sxzxname) {
    this.sxzxname = sxzxname;
  }

  public String getDeptname() {
    return deptname;
  }

  public void setDeptname(String deptname) {
    this.deptname = deptname;
  }
}
