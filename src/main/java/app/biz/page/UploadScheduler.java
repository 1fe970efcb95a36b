/*
 * Contract for a periodic report uploader: scheduling, attempt limits, building report parameters
 * by upload type, and running a Retrofit report call whose result code goes to a callback.
 */
package app.biz.page;

import com.fenretix.tracker.base.domain.entity.ReportEntity;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;

public interface UploadScheduler {
    void schedule();
    void release();
    void resetAttempts();
    int getMaxAttempts();
    void setInterval(long interval);
    HashMap<String, Object> buildReportParams(int uploadType);
    void upload(Call<ReportEntity> reportCall, ResultCallback<Integer> codeCallback) throws IOException;

}
