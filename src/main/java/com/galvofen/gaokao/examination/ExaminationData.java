/*
 * Describes one exam paper, built either from a plist Dict with year and subject passed in, or
 * from a JSON object. Page image URLs come from MD5-hashing the name plus a zero-padded one-based
 * page number, then appending .jpg under a fixed path on the configured base URL. The PDF file
 * name joins subject, year and title.
 */
package com.galvofen.gaokao.examination;

import com.longevitysoft.android.xml.plist.domain.Dict;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONObject;

public class ExaminationData {


    /**
     * Counts Dict-constructor calls across all instances; the JSON constructor does not increment
     * it.
     */
    public static int instanceCount = 0;

    /**
     * Mapped from the examinationType codes "1", "2" and "3" in the Dict constructor.
     */
    public enum  ExaminationDataType{
        ExaminationDataType_Orgail,
        ExaminationDataType_Detail,
        ExaminationDataType_Question_Answer

    }

    public ExaminationDataType type;
    public String name ;
    public String title ;
    public String place ;
    public String subject;
    public int imageCount;
    public String year;

    public ExaminationDataType getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getPdfFileName(){
        return (subject + "·" + year + "·" + title) + ".pdf";
    }

    public int getImageCount() {
        return imageCount;
    }

    public ExaminationData(Dict dict, String year, String subject){

        instanceCount++;

        this.name = dict.getConfiguration("name").getValue();
        this.place = dict.getConfiguration("place").getValue();
        this.title = dict.getConfiguration("title").getValue();
        // Throws NumberFormatException when imageCount is not an integer string.
        this.imageCount = Integer.parseInt(dict.getConfiguration("imageCount").getValue());
        this.subject = subject;
        this.year = year;

        // Any code other than 1, 2 or 3 leaves type null, and at most one of the independent
        // checks can match.
        String type = dict.getConfiguration("examinationType").getValue();
        if (type.equalsIgnoreCase("1")){
            this.type = ExaminationDataType.ExaminationDataType_Orgail;
        }
        if (type.equalsIgnoreCase("2")){
            this.type = ExaminationDataType.ExaminationDataType_Detail;
        }
        if (type.equalsIgnoreCase("3")){
            this.type = ExaminationDataType.ExaminationDataType_Question_Answer;
        }
    }

    public String getPlace() {
        return place;
    }

    public String getSubject() {
        return subject;
    }

    public String getTitle() {
        return title;
    }

    public String getYear() {
        return year;
    }

    @Override
    public String toString() {
        return "科目:"+subject+"，年份："+year;
    }

    public String getImageUrl(int pageNum){

        // The input is zero-based. After the increment the number is padded to four digits for
        // pages 1–99: pageNum 0 becomes "0001" and pageNum 9 becomes "0010".
        pageNum++;
        String preffix = "000";
        if (pageNum > 9) {
            preffix = "00";
        }
        // For example, name "abc" with pageNum 0 gives "abc_0001", which is then hashed.
        String filename = name  + "_" +  preffix +pageNum +"";
        String accurateImageName = md5(filename);

        StringBuilder stringBuilder = new StringBuilder();
        accurateImageName += ".jpg";
        stringBuilder.append(
                config.AppConfig.baseUrl + "gaokaoimage/all_final_image/")
        .append(accurateImageName);

        return stringBuilder.toString();
    }

    public static String md5(String string) {
        byte[] hash;
        try {
            // getBytes uses the platform default charset, so non-ASCII names hash according to
            // that charset.
            hash = MessageDigest.getInstance("md5").digest(string.getBytes());
            StringBuffer buffer = new StringBuffer();

            for (byte b : hash) {
                // Masking turns the signed byte into 0–255, so a byte of -1 becomes "ff" rather
                // than "ffffffff".
                Integer intValue = b & 0xFF;
                String hexString = Integer.toHexString(intValue);
                // Single-digit values get a leading zero, keeping the output two hex characters
                // per byte, 32 in all.
                if (hexString.length() == 1) {
                    buffer.append("0");
                }
                buffer.append(hexString);
            }

            return buffer.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        // Reached only when no MD5 implementation is available.
        return "";

    }

    /**
     * optString returns "" for a missing key, and the subject is read from the key "subjet" as
     * spelled. name, type and imageCount keep their defaults, so getImageUrl would hash "null_…".
     */
    public ExaminationData(JSONObject json){

        this.forPlace = json.optString("for_place");
        this.jsonYear = json.optString("year");
        this.jsonSubject = json.optString("subjet");
        this.relativePath = json.optString("relativePath");
        this.juanName = json.optString("juanName");

        this.place = forPlace;
        title = juanName;
        subject = jsonSubject;
        year = jsonYear;
    }

    /**
     * Raw JSON values, set only by the JSON constructor and null for Dict-built objects.
     */
    public String forPlace;
    public String jsonYear;
    public String jsonSubject;

    public String relativePath;
    public String juanName;
}
