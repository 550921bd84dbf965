/*
 * Maps an account record to the ORMLite table tb_account. Each field annotated with @DatabaseField
 * becomes a column, and id is generated by the database on insert. BanDetail is stored as a
 * serialized object, so changes to that class affect reading rows saved earlier. handleType has no
 * annotation and lives only in memory. The class is an IBean and travels inside
 * AccountInfoChangeEventBean.
 */
package com.brirevan.common.bean.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.common.base.IBean;
import com.brirevan.common.bean.BanDetail;

@DatabaseTable(tableName = "tb_account")
public class DbAccountInfo implements IBean{

    /**
     * Values for an on/off switch stored as an int; nothing in this class compares against them.
     */
    public static final int VIDEO_WATCH_SWITCH_OPEN= 1;
    public static final int VIDEO_WATCH_SWITCH_CLOSE= 0;

    /**
     * ORMLite treats the default 0 as unset and fills in the generated key when the record is
     * created, so a new object holds 0 until it is saved.
     */
    @DatabaseField(generatedId = true)
    private int id;

    /**
     * Account identifier kept as text, separate from the generated numeric row id above.
     */
    @DatabaseField
    private String vlogerId;

    /**
     * A second text identifier next to vlogerId; the two are set and read independently.
     */
    @DatabaseField
    private String vlogerNumber;

    @DatabaseField
    private long createTime;

    @DatabaseField
    private String name;

    @DatabaseField
    private String icon;

    @DatabaseField
    private int totalLike;

    /**
     * Same name and type as in IMLimitTimePushBean; this class only stores the value and does not
     * check it.
     */
    @DatabaseField
    private int browseDurationLimit;

    /**
     * Not refreshed automatically when the record is saved; it changes only through setUpdateTime.
     */
    @DatabaseField
    private long updateTime;

    /**
     * Raw int code; this class defines no constants or range for it.
     */
    @DatabaseField
    private int type;

    @DatabaseField
    private int totalBiu;

    /**
     * No rule here ties balanceBiu to totalBiu; each setter writes only its own field.
     */
    @DatabaseField
    private int balanceBiu;

    /**
     * 是否兑换观看视频次数的开关
     */
    @DatabaseField
    private int exchange;

    /**
     * 粉友发布，默认为0
     */
    @DatabaseField
    private int friendPublish;

    /**
     * 粉友推荐，默认为0
     */
    @DatabaseField
    private int friendRecommend;

    /**
     * PGC推荐，默认为0
     */
    @DatabaseField
    private int pgcRecommend;

    /**
     * Kept as text like vlogerNumber, so the value is stored exactly as given.
     */
    @DatabaseField
    private String geniusNumber;

    @DatabaseField
    private int authStatus;

    /**
     * Unlike the int switches around it, this flag and reportSwitch are booleans and default to
     * false on a new object.
     */
    @DatabaseField
    private boolean banToPost;

    @DatabaseField
    private int memorySync;

    @DatabaseField
    private int totalTipOff;


    /**
     * Kept separately from recoverTime and from the uploadTime inside banDetail; nothing here
     * derives one from another.
     */
    @DatabaseField
    private long unBanTime;

    @DatabaseField
    private boolean reportSwitch;

    /**
     * Separate from totalTipOff; this class keeps no relation between the two counts.
     */
    @DatabaseField
    private int restTipOff;

    @DatabaseField
    private int totalFail;

    /**
     * 红人解封时间
     */
    @DatabaseField
    private long recoverTime;

    /**
     * 封禁 明细
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private BanDetail banDetail;

    private int handleType;


    //---------------Method---------------

    public int getId() {
        return id;
    }

    /**
     * Since id is the generated key, changing it changes which row later ORMLite update or delete
     * calls on this object target.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public void setVlogerNumber(String vlogerNumber) {
        this.vlogerNumber = vlogerNumber;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTotalLike(int totalLike) {
        this.totalLike = totalLike;
    }

    public void setBrowseDurationLimit(int browseDurationLimit) {
        this.browseDurationLimit = browseDurationLimit;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTotalBiu(int totalBiu) {
        this.totalBiu = totalBiu;
    }

    public void setBalanceBiu(int balanceBiu) {
        this.balanceBiu = balanceBiu;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public String getVlogerNumber() {
        return vlogerNumber;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public int getTotalLike() {
        return totalLike;
    }

    public int getBrowseDurationLimit() {
        return browseDurationLimit;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int getType() {
        return type;
    }

    public int getTotalBiu() {
        return totalBiu;
    }

    public int getBalanceBiu() {
        return balanceBiu;
    }

    public int getExchange() {
        return exchange;
    }

    public void setExchange(int exchange) {
        this.exchange = exchange;
    }

    public int getFriendPublish() {
        return friendPublish;
    }

    public void setFriendPublish(int friendPublish) {
        this.friendPublish = friendPublish;
    }

    public int getFriendRecommend() {
        return friendRecommend;
    }

    public void setFriendRecommend(int friendRecommend) {
        this.friendRecommend = friendRecommend;
    }

    public int getPgcRecommend() {
        return pgcRecommend;
    }

    public void setPgcRecommend(int pgcRecommend) {
        this.pgcRecommend = pgcRecommend;
    }

    public String getGeniusNumber() {
        return geniusNumber;
    }

    public void setGeniusNumber(String geniusNumber) {
        this.geniusNumber = geniusNumber;
    }

    public int getAuthStatus() {
        return authStatus;
    }

    public void setAuthStatus(int authStatus) {
        this.authStatus = authStatus;
    }

    public boolean isBanToPost() {
        return banToPost;
    }

    public void setBanToPost(boolean banToPost) {
        this.banToPost = banToPost;
    }

    public int getMemorySync() {
        return memorySync;
    }

    public void setMemorySync(int memorySync) {
        this.memorySync = memorySync;
    }

    public int getTotalTipOff() {
        return totalTipOff;
    }

    public void setTotalTipOff(int totalTipOff) {
        this.totalTipOff = totalTipOff;
    }

    public long getUnBanTime() {
        return unBanTime;
    }

    public void setUnBanTime(long unBanTime) {
        this.unBanTime = unBanTime;
    }

    public boolean isReportSwitch() {
        return reportSwitch;
    }

    public void setReportSwitch(boolean reportSwitch) {
        this.reportSwitch = reportSwitch;
    }

    public int getHandleType() {
        return handleType;
    }

    public void setHandleType(int handleType) {
        this.handleType = handleType;
    }

    public int getRestTipOff() {
        return restTipOff;
    }

    public void setRestTipOff(int restTipOff) {
        this.restTipOff = restTipOff;
    }

    public int getTotalFail() {
        return totalFail;
    }

    public void setTotalFail(int totalFail) {
        this.totalFail = totalFail;
    }

    public long getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(long recoverTime) {
        this.recoverTime = recoverTime;
    }

    /**
     * Returns the stored BanDetail object itself, which may be null when none was set; its
     * getMonths reports 1 when the stored month count is 0.
     */
    public BanDetail getBanDetail() {
        return banDetail;
    }

    public void setBanDetail(BanDetail banDetail) {
        this.banDetail = banDetail;
    }

    /**
     * Prints every field, including handleType, which is not persisted.
     */
    @Override
    public String toString() {
        return "DbAccountInfo{" +
                "id=" + id +
                ", vlogerId='" + vlogerId + '\'' +
                ", vlogerNumber='" + vlogerNumber + '\'' +
                ", createTime=" + createTime +
                ", name='" + name + '\'' +
                ", icon='" + icon + '\'' +
                ", totalLike=" + totalLike +
                ", browseDurationLimit=" + browseDurationLimit +
                ", updateTime=" + updateTime +
                ", type=" + type +
                ", totalBiu=" + totalBiu +
                ", balanceBiu=" + balanceBiu +
                ", friendPublish=" + friendPublish +
                ", friendRecommend=" + friendRecommend +
                ", pgcRecommend=" + pgcRecommend +
                ", exchange=" + exchange +
                ", geniusNumber='" + geniusNumber + '\'' +
                ", authStatus=" + authStatus +
                ", banToPost=" + banToPost +
                ", restTipOffTime=" + totalTipOff +
                ", reportSwitch=" + reportSwitch +
                ", unBanTime=" + unBanTime +
                ", recoverTime=" + recoverTime +
                ", memorySync=" + memorySync +
                ", handleType=" + handleType +
                ", banDetail=" + banDetail +
                '}';
    }
}
