/*
 * Plain holder for one banner's image link, target link, title and description.
 */
package kr.mirino.phoneusage.dodolapps;

public class JsonBanner {

    String imageUrl;
    String linkUrl;
    String title;
    String description;

}
