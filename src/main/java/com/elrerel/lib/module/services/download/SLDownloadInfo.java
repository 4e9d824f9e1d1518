/*
 * Annotated entity for rows of the "download" table, recording one download's URL, save path,
 * size, progress, state and options. id is the key column, while the table's unique index is on
 * name plus fileSavePath. equals and hashCode compare only id, so two objects with equal ids match
 * even when their other fields differ.
 */
package com.elrerel.lib.module.services.download;

import com.elrerel.lib.module.xutils.db.annotation.Column;
import com.elrerel.lib.module.xutils.db.annotation.Table;

/**
 * The onCreated SQL builds a unique index over (name, fileSavePath), so the database rejects two
 * rows with the same name saved to the same path.
 */
@Table(name = "download",
        onCreated = "CREATE UNIQUE INDEX index_name ON download(name,fileSavePath)")
public class SLDownloadInfo {

    @Column(name = "autoRename")
    private boolean autoRename;
    @Column(name = "autoResume")
    private boolean autoResume;
    @Column(name = "fileLength")
    private long fileLength;
    /**
     * 文件的保存路径
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "id", isId = true)
    private long id;
    /**
     * 文件名称
     */
    @Column(name = "name")
    private String name;
    @Column(name = "packageName")
    private String packageName;
    @Column(name = "progress")
    private int progress;

    /**
     * 下载状态
     */
    @Column(name = "state")
    private SLDownloadState state = SLDownloadState.STOPPED;
    /**
     * 下载地址
     */
    @Column(name = "url")
    private String url;

    public SLDownloadInfo() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SLDownloadInfo)) return false;
        // Equality ignores every field but id. Two records that were never given an id both hold 0
        // and therefore compare equal.
        return id == ((SLDownloadInfo) o).id;
    }

    public long getFileLength() {
        return fileLength;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getProgress() {
        return progress;
    }

    public SLDownloadState getState() {
        return state;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int hashCode() {

        // Folds the 64-bit id into an int by XOR-ing its high and low 32 bits. For example, id (1L
        // << 32) | 1 gives 1 ^ 1 = 0. This stays consistent with equals because both depend only
        // on id.
        return (int) (id ^ (id >>> 32));
    }

    public boolean isAutoRename() {
        return autoRename;
    }

    public boolean isAutoResume() {
        return autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setProgress(int progress) {
        // No range is enforced here; the setter stores any int given.
        this.progress = progress;
    }

    public void setState(SLDownloadState state) {
        this.state = state;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
