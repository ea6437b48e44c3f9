/*
 * Plain holder of three strings behind getters and setters with no checks.
 */
package com.lordelia.zhzzclient.android.zhzzclient.bean;

public class SocialCardBalanceBean {

    private String PerName;
    private String PerCard;
    /**
     * Balance is a String, so a caller needing a number must parse it and handle null or
     * non-numeric text itself.
     */
    private String Balance;

    public String getPerName() {
        return PerName;
    }

    public void setPerName(String perName) {
        PerName = perName;
    }

    public String getPerCard() {
        return PerCard;
    }

    public void setPerCard(String perCard) {
        PerCard = perCard;
    }

    public String getBalance() {
        return Balance;
    }

    public void setBalance(String balance) {
        Balance = balance;
    }
}
