/*
 * Holds one PDF entry read from JSON and derives its styled title, price text and download URL.
 */
package app.material;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.galvofen.gaokao.R;

import app.utils.AppHelper;

import pay.PriceConfig;

import org.json.JSONObject;

public class PdfInfo {

	public String fileName;
	public String importAppend;
	public String description;
	public String fileUrl;
	public String subject;
	public String price;
	public String pageCount;
	//是否显示
	public boolean show = true;

	/**
	 * optString gives an empty string for an absent key, so these fields are not null; isShow
	 * defaults to true.
	 */
	public PdfInfo(JSONObject obj) {
		fileName = obj.optString("filename");
		importAppend = obj.optString("importAppend");
		description = obj.optString("describle");
		fileUrl = obj.optString("file_url");
		subject = obj.optString("subject");
		price = obj.optString("money");
		pageCount = obj.optString("pager_count");
		show = obj.optBoolean("isShow",true);
	}

	public String getDescription() {
		return description;
	}

	public SpannableStringBuilder buildStyledTitle() {
		SpannableStringBuilder style = new SpannableStringBuilder();
		style.append(fileName + importAppend);
		// Only the importAppend part is coloured: with fileName "Math" and importAppend "(new)",
		// the span covers 4 to 9.
		style.setSpan(new ForegroundColorSpan(
				PriceConfig.slidingSelectColor), fileName.length(), fileName.length() + importAppend.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return style;
	}

	public String getUpdatedUrl() {
		// When oldurl is a whole path segment, every occurrence gets the new_version suffix.
		// Otherwise each "GaoKaoPdf" becomes that suffixed name, and a URL matching neither comes
		// back unchanged.
		if(fileUrl.contains("/"+ AppHelper.getResString(R.string.oldurl) +"/")){
			return fileUrl.replace(AppHelper.getResString(R.string.oldurl), AppHelper.getResString(R.string.oldurl)+"-"+AppHelper.getResString(R.string.new_version));
		}else{
			return fileUrl.replace("GaoKaoPdf", AppHelper.getResString(R.string.oldurl)+"-"+AppHelper.getResString(R.string.new_version));
		}
	}

	public String getFileName() {
		return fileName;
	}

	public String getImportAppend() {
		return importAppend;
	}

	public String getPrice() {
		return price;
	}

	public String getPageAndPriceText() {

		// With pageCount "12" and price "3" this gives "共12页,3元".
		return "共" + pageCount + "页," + price + "元";
	}

	public String getSubject() {
		return subject;
	}

	public boolean isShow() {
		return show;
	}

}
