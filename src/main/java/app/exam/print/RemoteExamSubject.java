package app.exam.print;

import pdf.PdfInfo;

/**
 * The inherited year, subject, place and title stay null, so matchesSubject, matchesPlaceOrTitle
 * and the base getScore path must not run on it.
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
	public float getScore() {
		return Float.parseFloat(remoteFile.getPrice());
	}
	
	@Override
	public String getTitle() {
		return remoteFile.getDescription(  );
	}
	
	@Override
	public String getFileName() {
		return remoteFile.getName() + ".pdf";
	}
	
	@Override
	public String getFile() {
		return buildFileKey();
	}

	/**
	 * Key is the prefix, "-", then the name, with no ".pdf" suffix.
	 */
	public String buildFileKey() {
		return remoteFile.getKeyPrefix() + "-" + remoteFile.getName();
	}
	
	@Override
	public String getYear() {
		return super.getYear();
	}

	

}
