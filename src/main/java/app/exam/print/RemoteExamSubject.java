package app.exam.print;

import app.material.PdfInfo;

/**
 * The inherited year, subject, place and title stay null, so matchesSubject, matchesPlaceOrTitle
 * and the base getPrice path must not run on it.
 */
public class RemoteExamSubject extends   ExamSubject{
	public PdfInfo getRemoteFile() {
		return remoteFile;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public boolean isChecked() {
		return checked;
	}

	public   PdfInfo    remoteFile;
	public RemoteExamSubject( PdfInfo pdf) {
		remoteFile = pdf;
	}

	public  boolean checked = false;

	
	@Override
	public float getPrice() {
		return Float.parseFloat(remoteFile.getPrice());
	}
	
	@Override
	public String getTitle() {
		return remoteFile.getDescription(  );
	}
	
	@Override
	public String getFileName() {
		return remoteFile.getFileName() + ".pdf";
	}
	
	@Override
	public String getFile() {
		return buildFileKey();
	}

	/**
	 * Key is the subject, "-", then the name, with no ".pdf" suffix.
	 */
	public String buildFileKey() {
		return remoteFile.getSubject() + "-" + remoteFile.getFileName();
	}
	
	@Override
	public String getYear() {
		return super.getYear();
	}

	

}
