// Stand-in for the com.paging.listview module (plain UI code with no published artifact): the
// number of pages a list of `total` rows fills.
package com.paging.listview;

public class PagingUtil {
    public static int getPageCount(int total, int pageSize) {
        return (total + pageSize - 1) / pageSize;
    }
}
