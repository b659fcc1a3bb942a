package model;

import java.io.Serializable;

/**
 * One PDF of a paper: its tab title and its path on the backend, relative to config.AppConfig.baseUrl.
 */
public class SubjectFile implements Serializable {
    public String title;
    public String path;

    public SubjectFile(String title, String path) {
        this.title = title;
        this.path = path;
    }

    public String getTitle() {
        return title;
    }

    public String getFileName() {
        return path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * 下载地址
     */
    public String getSaveDir() {
        return config.AppConfig.baseUrl + path;
    }
}
