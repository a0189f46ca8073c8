package lib.download.request;

/**
 * A file to fetch: its url and the folder it is saved in under the url's last path segment.
 */
public class DownloadRequest {

    String url;
    String saveDir;
    String description;
    String type;
    long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /**
     * The part of the url after its last '/'.
     */
    public String getFileName() {
        return url.substring(url.lastIndexOf('/') + 1);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
