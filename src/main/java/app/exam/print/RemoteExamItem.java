package app.exam.print;

import android.text.SpannableStringBuilder;

import pdf.PdfInfo;

public class RemoteExamItem extends SelectableItem {
	public PdfInfo remoteFile;
	public RemoteExamItem( PdfInfo pdf) {
		remoteFile = pdf;
	}
	@Override
	public float getScore() {
		// Price text is parsed on every call; a non-numeric price throws NumberFormatException.
		return Float.parseFloat(remoteFile.getPrice()) * count;
	}
	@Override
	public String getTitle() {  
		return  remoteFile.getName();
	}
	@Override
	public boolean isScience() { 
		return remoteFile.isScience();
	}
	@Override
	public String getFilePath() {
		return  remoteFile.getName() + ".pdf";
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
