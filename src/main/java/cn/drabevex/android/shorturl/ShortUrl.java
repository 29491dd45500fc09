package cn.drabevex.android.shorturl;

/**
 * A long URL and the short one the server made for it ("" when none was made).
 */
public class ShortUrl {
    private String longUrl;
    private String shortUrl;

    public ShortUrl(String longUrl, String shortUrl) {
        this.longUrl = longUrl;
        this.shortUrl = shortUrl;
    }

    public String getLongUrl() {
        return longUrl;
    }

    public String getShortUrl() {
        return shortUrl;
    }
}
