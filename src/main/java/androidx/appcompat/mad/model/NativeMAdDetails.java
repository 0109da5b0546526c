/*
 * Holds the display fields of one native ad as strings plus an adaptive flag, and can be written
 * to and rebuilt from a Parcel. The has* checks tell callers which fields are usable: most need a
 * value that is non-null and non-empty, while icon and cover must start with "http". Only video
 * and the adaptive flag have setters, so the other fields are fixed once built. writeToParcel and
 * the Parcel constructor must keep the same field order.
 */
package androidx.appcompat.mad.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NativeMAdDetails implements Parcelable {

    /**
     * Parcelable needs this to rebuild instances. createFromParcel delegates to the Parcel
     * constructor, which reads the fields back in the order writeToParcel wrote them.
     */
    public static final Creator<NativeMAdDetails> CREATOR = new Creator<NativeMAdDetails>() {
        @Override
        public NativeMAdDetails createFromParcel(Parcel in) {
            return new NativeMAdDetails(in);
        }

        @Override
        public NativeMAdDetails[] newArray(int size) {
            return new NativeMAdDetails[size];
        }
    };

    private String title;
    private String icon;
    private String sponsored;
    private String body;
    private String cover;
    private String cta;
    private String video;
    private String url;
    private String packageName;
    private String smallCover;
    private boolean isAdaptive;

    public NativeMAdDetails(String title, String icon, String sponsored, String body, String cover, String cta,
                            String video, String url, String packageName, String smallCover, boolean isAdaptive) {
        this.title = title;
        this.icon = icon;
        this.sponsored = sponsored;
        this.body = body;
        this.cover = cover;
        this.cta = cta;
        this.video = video;
        this.url = url;
        this.packageName = packageName;
        this.smallCover = smallCover;
        this.isAdaptive = isAdaptive;
    }

    /**
     * Leaves every field null and the flag false, so each has* check returns false until fields
     * are set.
     */
    public NativeMAdDetails() {
    }

    public boolean hasVideo(){
        // A string of spaces still counts as a video, since only null and length zero are
        // rejected.
        return video != null && video.length() > 0;
    }

    public void setAdaptive(boolean adaptive) {
        isAdaptive = adaptive;
    }

    public void setVideo(String video) {
        this.video = video;
    }

    /**
     * Reads ten strings and one byte in the exact order writeToParcel writes them. Reordering
     * either side without the other shifts every value into the wrong field.
     */
    public NativeMAdDetails(Parcel in) {
        this.title = in.readString();
        this.icon = in.readString();
        this.sponsored = in.readString();
        this.body = in.readString();
        this.cover = in.readString();
        this.cta = in.readString();
        this.video = in.readString();
        this.url = in.readString();
        this.packageName = in.readString();
        this.smallCover = in.readString();
        // The flag travels as one byte, 1 or 0, so any value above zero reads back as true.
        this.isAdaptive = in.readByte() > 0;
    }

    public String getBody() {
        return body;
    }

    public String getCover() {
        return cover;
    }

    public String getCta() {
        return cta;
    }

    public String getIcon() {
        return icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getSmallCover() {
        return smallCover;
    }

    public String getSponsored() {
        return sponsored;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getVideo() {
        return video;
    }

    /**
     * True only when the flag is set and smallCover is non-empty. With the flag set but smallCover
     * null, the result is false.
     */
    public boolean isSmallCoverAdaptive(){
        return isAdaptive && hasSmallCover();
    }

    public boolean hasBody(){
        return body != null && body.length() > 0;
    }

    public boolean hasCoverUrl(){
        return cover != null && cover.startsWith("http");
    }

    public boolean hasCta(){
        return cta != null && cta.length() > 0;
    }

    @Override
    public String toString() {
        return "NativeMAdDetails{" +
                "title='" + title + '\'' +
                ", icon='" + icon + '\'' +
                ", sponsored='" + sponsored + '\'' +
                ", body='" + body + '\'' +
                ", cover='" + cover + '\'' +
                ", cta='" + cta + '\'' +
                ", video='" + video + '\'' +
                ", url='" + url + '\'' +
                ", packageName='" + packageName + '\'' +
                ", smallCover='" + smallCover + '\'' +
                ", isAdaptive=" + isAdaptive +
                '}';
    }

    public boolean hasIconUrl(){
        return icon != null && icon.startsWith("http");
    }

    public boolean hasSmallCover() {
        return smallCover != null && smallCover.length() > 0;
    }

    @Override
    public int describeContents() {
        // Zero, since only strings and a byte are written and no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.icon);
        dest.writeString(this.sponsored);
        dest.writeString(this.body);
        dest.writeString(this.cover);
        dest.writeString(this.cta);
        dest.writeString(this.video);
        dest.writeString(this.url);
        dest.writeString(this.packageName);
        dest.writeString(this.smallCover);
        dest.writeByte(this.isAdaptive ? (byte) 1 : (byte) 0);
    }

    public boolean hasSponsored() {
        return sponsored != null && sponsored.length() > 0;
    }

    public boolean hasTitle() {
        return title != null && title.length() > 0;
    }
}
