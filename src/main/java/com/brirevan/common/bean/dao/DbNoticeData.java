/*
 * Maps a notification to the ORMLite table tb_notice. dbId is the generated primary key, while id
 * is an ordinary column for the notice's own id, so the two can differ. content is stored as a
 * serialized object. keyWord has no annotation, so only its JSON string form, keyWordJson, reaches
 * the database, and the list is null after loading unless it is set separately.
 */
package com.brirevan.common.bean.dao;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.brirevan.common.bean.NoticeReportContent;

import java.util.ArrayList;

@DatabaseTable(tableName = "tb_notice")
public class DbNoticeData {

    //数据库自动生成
    @DatabaseField(generatedId = true)
    private int dbId;

    /**
     * Not declared unique or as a key, so several rows can hold the same id.
     */
    @DatabaseField
    private int id;

    //通知创建时间
    @DatabaseField
    private long createTime;

    @DatabaseField
    private int num;

    @DatabaseField
    private int vlogId;

    @DatabaseField
    private String liker;

    @DatabaseField
    private int type;

    @DatabaseField
    private String userName;

    @DatabaseField
    private String likee;

    /**
     * Written with Java serialization, so NoticeReportContent must stay compatible for rows saved
     * earlier to load.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private NoticeReportContent content;

    /**
     * JSON text column paired with keyWord; neither setter updates the other, so the two can
     * disagree.
     */
    @DatabaseField
    private String keyWordJson;

    /**
     * Kept only in memory; it is null after a row is read until setKeyWord is called.
     */
    private ArrayList<String> keyWord;


    public int getDbId() {
        return this.dbId;
    }

    public void setDbId(int value) {
        this.dbId = value;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int value) {
        this.id = value;
    }


    public long getCreateTime() {
        return this.createTime;
    }

    public void setCreateTime(long value) {
        this.createTime = value;
    }


    public int getNum() {
        return this.num;
    }

    public void setNum(int value) {
        this.num = value;
    }


    public int getVlogId() {
        return this.vlogId;
    }

    public void setVlogId(int value) {
        this.vlogId = value;
    }


    /**
     * 点赞者ID
     */
    public String getLiker() {
        return liker;
    }

    /**
     * 点赞者ID
     */
    public void setLiker(String liker) {
        this.liker = liker;
    }


    public int getType() {
        return this.type;
    }

    public void setType(int value) {
        this.type = value;
    }


    public String getUserName() {
        return this.userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }


    public String getLikee() {
        return likee;
    }

    public void setLikee(String likee) {
        this.likee = likee;
    }

    public NoticeReportContent getContent() {
        return content;
    }

    public void setContent(NoticeReportContent content) {
        this.content = content;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made by the caller show up here.
     */
    public ArrayList<String> getKeyWord() {
        return keyWord;
    }

    public void setKeyWord(ArrayList<String> keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWordJson() {
        return keyWordJson;
    }

    public void setKeyWordJson(String keyWordJson) {
        this.keyWordJson = keyWordJson;
    }

    /**
     * Includes keyWord, which is not persisted, alongside its stored JSON form.
     */
    @Override
    public String toString() {
        return "DbNoticeData{" +
                "dbId=" + dbId +
                "', id=" + id +
                ", createTime='" + createTime + '\'' +
                ", num=" + num +
                ", vlogId=" + vlogId +
                ", liker='" + liker + '\'' +
                ", type=" + type +
                ", userName='" + userName + '\'' +
                ", likee='" + likee + '\'' +
                ", content='" + content + '\'' +
                ", keyWord='" + keyWord + '\'' +
                ", keyWordJson='" + keyWordJson + '\'' +
                '}';
    }
}
