package cn.drabevex.android.circle.content;

/**
 * One content block of a circle post: dataType "image" (dataContent is the picture's URL) or
 * "text" (dataContent is the text).
 */
public class ContentInfo {
    private String dataType;
    private String dataContent;

    public String getDataType() {
        return dataType;
    }

    public String getDataContent() {
        return dataContent;
    }
}
