/*
 * Holds one device-usage event for big-data reporting: the account id, minutes of use, end time,
 * an inApp or outApp state, a battery temperature for each state and the watch model. Callers fill
 * it through the setters. getDataMap then turns every field into a string entry on the base
 * class's map, and loadFunctionName gives the event name the base class and sender submit it
 * under.
 */
package com.brirevan.vlog.module.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class AccountFacilityMessageEventEntity extends BaseBigDataEntity {

    /**
     * One of the two values callers put in state; getDataMap sends it as the "state" entry.
     */
    public static final String IN_APP = "inApp";

    public static final String OUT_APP = "outApp";

    private String vlogerId; //	账号id	String

    private int duration; // 	在应用中使用时长	int /min

    private long endTime; // 	在应用中使用结束时间	long /ms

    private String state; // 	状态	String(inApp&outApp)

    /**
     * HomePresenter sets this only for inApp events and outHighTemper only for outApp events, so
     * the unset one stays 0 but is still sent.
     */
    private int inHighTemper; // 	电池当前温度	int/度

    private int outHighTemper; // 	电池当前温度	int /度

    private String machineType; // 	手表型号	String

    public AccountFacilityMessageEventEntity() {
    }

    /**
     * Leaves state, both temperatures and machineType unset, so getDataMap would send state and
     * machineType as the text "null" and the temperatures as "0".
     */
    public AccountFacilityMessageEventEntity(String vlogerId, int duration, long endTime) {
        this.vlogerId = vlogerId;
        this.duration = duration;
        this.endTime = endTime;
    }

    public String getVlogerId() {
        return vlogerId;
    }

    public void setVlogerId(String vlogerId) {
        this.vlogerId = vlogerId;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getInHighTemper() {
        return inHighTemper;
    }

    public void setInHighTemper(int inHighTemper) {
        this.inHighTemper = inHighTemper;
    }

    public int getOutHighTemper() {
        return outHighTemper;
    }

    public void setOutHighTemper(int outHighTemper) {
        this.outHighTemper = outHighTemper;
    }

    public String getMachineType() {
        return machineType;
    }

    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }

    @Override
    public HashMap<String, String> getDataMap() {
        // Adds to the map supplied by the base class, so the keys put here replace any same-named
        // entries it already holds.
        HashMap<String, String> map = getMap();
        map.put("vlogerId", vlogerId);
        map.put("duration", String.valueOf(duration));
        map.put("end_time", String.valueOf(endTime));
        // String.valueOf turns a null state into the text "null", whereas vlogerId above is put
        // unchanged and may be a null value.
        map.put("state", String.valueOf(state));
        map.put("in_highTemper", String.valueOf(inHighTemper));
        map.put("out_highTemper", String.valueOf(outHighTemper));
        map.put("machine_type", String.valueOf(machineType));
        return map;
    }

    @Override
    public String toString() {
        return "AccountFacilityMessageEventEntity{" +
                "vlogerId='" + vlogerId + '\'' +
                ", duration=" + duration +
                ", endTime=" + endTime +
                ", state='" + state + '\'' +
                ", intHighTemper=" + inHighTemper +
                ", outHighTemper=" + outHighTemper +
                ", machineType='" + machineType + '\'' +
                '}';
    }

    @Override
    public String loadFunctionName() {
        return "AccountFacilityMessageEvent";
    }
}
