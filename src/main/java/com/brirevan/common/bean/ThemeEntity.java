/*
 * Carries one template theme from parsing to display. The title and the folder name come from the
 * JSON, the icon and the full folder path are filled in later through the setters, and the
 * selection flag exists only in memory.
 */
package com.brirevan.common.bean;

/**
 * One theme of a smart-cut template list, as parsed from the list's JSON file.
 * <p>
 * As parsed, templatePath holds the bare name of the theme's folder under the resource folder's
 * "template" folder; TemplateUtil replaces it with the full folder path and sets the icon once it
 * has found that folder. Whether the theme is the chosen one is kept for the list's UI only.
 */
public class ThemeEntity {

    /**
     * Name shown under the theme's icon.
     */
    private String title;

    /**
     * Path or URI of the theme's icon image; null until the theme's folder has been found.
     */
    private String icon;

    /**
     * The theme's folder: its bare name as parsed, then its full path.
     */
    private String templatePath;

    /**
     * Whether this theme is the one chosen in the list; never read from or written to JSON.
     */
    private transient boolean select;

    /**
     * There is no setter, so the title keeps whatever value was parsed.
     */
    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTemplatePath() {
        return templatePath;
    }

    /**
     * Replaces the bare folder name with the full path. Code that reads templatePath before this
     * call gets only the name, which cannot be opened as a path on its own.
     */
    public void setTemplatePath(String templatePath) {
        this.templatePath = templatePath;
    }

    /**
     * False for a newly made theme until setSelect marks it. The list's UI decides which single
     * theme carries it.
     */
    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    @Override
    public String toString() {
        return "ThemeEntity{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", templatePath='" + templatePath + '\'' +
                ", select=" + select +
                '}';
    }
}
