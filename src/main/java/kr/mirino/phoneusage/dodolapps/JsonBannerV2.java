/*
 * Gson fills these fields by name from one entry of the downloaded banner list; weight controls
 * how often the entry is picked.
 */
package kr.mirino.phoneusage.dodolapps;

public class JsonBannerV2 {

    int bannerNo;
    String title;
    String description;
    String imageUrl;
    String linkUrl;
    String displayStart;
    String displayEnd;
    String packageName;
    int weight;

    public String getPackageName() {
        return packageName;
    }
}
