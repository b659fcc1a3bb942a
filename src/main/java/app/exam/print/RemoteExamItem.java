/*
 * Adapts a remote PdfInfo into a SelectableItem. Its price is the file's price string parsed as a
 * float, times count; its path is the file name plus ".pdf"; and its remark is the description.
 */
package app.exam.print;

import android.text.SpannableStringBuilder;

import app.material.PdfInfo;

public class RemoteExamItem extends SelectableItem {
	public PdfInfo remoteFile;
	public RemoteExamItem( PdfInfo pdf) {
		remoteFile = pdf;
	}
	@Override
	public float getPrice() {
		// parseFloat throws NumberFormatException on a non-numeric price. For example, "2.5" with
		// count 2 gives 5.0.
		return Float.parseFloat(remoteFile.getPrice()) * count;
	}
	@Override
	public String getTitle() {  
		return  remoteFile.getFileName();
	}
	@Override
	public boolean isScience() { 
		// 资料不分文理
		return false;
	}
	public boolean isVisible() {
		return remoteFile.isShow();
	}
	@Override
	public String getFilePath() {
		return  remoteFile.getFileName() + ".pdf";
	}
	@Override
	public SpannableStringBuilder getSpannableTitle() {
		return null;
	}
	@Override
	public String getCountLabel() {

		return getTitle() + "(" + count + "份)";
	}
	@Override
	public String getRemark() {
		return remoteFile.getDescription();
	}

}
