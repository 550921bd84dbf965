/*
 * Carries the three values that the like, unlike, biu and egg-opening requests share: which work
 * is acted on, whose work it is, and which watch acts on it.
 */
package com.brirevan.business.content.net.request;

/**
 * 点赞 / 取消点赞 / biu / 开蛋 请求
 *
 */

public class ReqLikeVLogBean {

    /**
     * vlogId
     */
    private long vlogId;

    /**
     * 被点赞人（vlogerId，主播 id）
     */
    private String likee;

    /**
     * 点赞人（当前手表 watchId）
     */
    private String liker;

    /**
     * This is a primitive long, so a bean that was never given an id reads as 0.
     */
    public long getVlogId() {
        return vlogId;
    }

    public void setVlogId(long vlogId) {
        this.vlogId = vlogId;
    }

    public String getLikee() {
        return likee;
    }

    public void setLikee(String likee) {
        this.likee = likee;
    }

    public String getLiker() {
        return liker;
    }

    public void setLiker(String liker) {
        this.liker = liker;
    }

    @Override
    public String toString() {
        // The two ids are printed inside quotes, so an unset one shows as 'null'.
        return "ReqLikeVLogBean{" +
                "vlogId=" + vlogId +
                ", likee='" + likee + '\'' +
                ", liker='" + liker + '\'' +
                '}';
    }
}
