/*
 * Event entity named GenerateTemplateVideoEvent that reports a template type as text and a
 * template name as given.
 */
package com.brirevan.production.bigdata.entity;

import com.brirevan.common.base.BaseBigDataEntity;

import java.util.HashMap;

public class GenerateTemplateVideoEventEntity extends BaseBigDataEntity {
    /**
     * Public label. This class never puts it in place of a null templateName, so callers must pass
     * it themselves.
     */
    public static final String DEFAULT_SMART_CUT_NAME = "智能剪辑";

    private int templateType;
    private String templateName;

    public GenerateTemplateVideoEventEntity(int templateType, String templateName) {
        this.templateType = templateType;
        this.templateName = templateName;
    }

    @Override
    public String loadFunctionName() {
        return "GenerateTemplateVideoEvent";
    }

    @Override
    public HashMap<String, String> getDataMap() {
        HashMap<String, String> dataMap = getMap();
        dataMap.put("templateType", templateType + "");
        dataMap.put("templateName", templateName);
        return dataMap;
    }
}
