package report;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

import util.ThrowableUtils;

/**
 * 多线程上传的请求处理类
 */
public class ReportTask implements Runnable{

    /**
     * Shared by every thread that runs this task; each run produces exactly one result through
     * ReportService.setResult.
     */
    public final DataReportRequest request;
    public final ReportService reporter;

    public ReportTask(ReportService reporter, DataReportRequest request){
        this.request = request;
        this.reporter = reporter;
    }
    @Override
    public void run() {
        try {
            // The outcome is stored in ReportService's shared result slot rather than returned, so
            // concurrent tasks overwrite one another.
            ReportService.setResult(ReportService.getStub(reporter).reportData(request));
        } catch (Throwable e) {
            // Any failure, Errors included, still leaves a result with success set to false and
            // the exception message in resultCode. It is filled in before it is stored, so another
            // task's result in the shared slot is never changed.
            DataReportResult result = new DataReportResult();
            result.success = false;
            result.resultCode = "static data rpc upload error, " + ThrowableUtils.toMessage(e);
            ReportService.setResult(result);
            // This message is built but never used or logged.
            StringBuilder sb = new StringBuilder();
            sb.append("rpc failed:");
            sb.append(ThrowableUtils.toMessage(e));
        }
    }
}
