/*
 * Uploads stored network-behavior records on a ten-minute timer and limits consecutive failed
 * uploads to three. schedule starts the timer, buildReportParams stops it once no records are
 * left, and upload executes the report call synchronously, counting failures in attempts and
 * clearing the count after a successful response. setInterval and release do nothing here.
 */
package app.biz.page;

import android.content.Intent;

import com.fenretix.sdk.wepay.utlis.LogUtil;
import com.fenretix.tracker.base.domain.entity.ReportEntity;
import com.fenretix.tracker.kernel.DbColumn;
import com.fenretix.tracker.kernel.TrackInstaller;

import java.io.IOException;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

public final class NetworkBehaviorUploadTask extends TrackUploadTask {

    final int MAX_ATTEMPTS = 3;
    public int attempts = 0;

    @Override public void setInterval(long ms) {
    }

    @Override public HashMap<String, Object> buildReportParams(int uploadType) {
        HashMap<String, Object> trackParams = loadTrackParams(DbColumn.UploadCate.NETWORK_BEHAVIOR, uploadType);
        if (trackParams.isEmpty()) {
            stopTimer();
        }
        return trackParams;
    }

    @Override public void schedule() {
        startTimer(0, 10 * 60 * 1000);  // report the network behavior every 10 minutes
    }

    @Override public void resetAttempts() {
        attempts = 0;
    }

    @Override public int getMaxAttempts() {
        return MAX_ATTEMPTS;
    }

    @Override public Intent buildIntent() {
        return new Intent(TrackInstaller.getApplicationContext().getPackageName() + ".com.fenretix.tracker.ACTION_UPLOAD_NETWORK_BEHAVIOR_TIMER");
    }

    @Override public void release() {
    }

    @Override public void upload(Call<ReportEntity> reportCall, ResultCallback<Integer> codeCallback) throws IOException {
        // After three failures in a row (attempts 1, 2, 3) the next call logs, stops the timer and
        // sends nothing; from then on only resetAttempts lowers the count.
        if (attempts >= MAX_ATTEMPTS) {
            LogUtil.w("Reporting network behavior log has reached the limit of attempts. Already maxed on try number of times for upload = " + attempts);
            stopTimer();
            return;
        }
        boolean succeeded;
        try {
            LogUtil.d("Try to report network behavior log. Current try number of times for upload = "+(attempts + 1));
            final Response<ReportEntity> response = reportCall.execute();
            // A cancelled call counts as a failure even when a response arrived.
            succeeded = !reportCall.isCanceled() && handleResponse(response, codeCallback);
        } catch (Throwable e) {
            // Counts the exception as a failed attempt and restarts the timer with 600000 ms for
            // both arguments before rethrowing to the caller.
            if (attempts < MAX_ATTEMPTS) {
                attempts+=1;
                LogUtil.w("Failed to report network behavior log，Current try number of times for upload = "+attempts);
                startTimer(1000 * 60 * 10, 1000 * 60 * 10);
            }
            throw e;
        }
        if (succeeded){
            attempts = 0;
        }else{
            if (attempts < MAX_ATTEMPTS) {
                attempts +=1;
                LogUtil.w("Failed to report network behavior log，Current try number of times for upload = " + attempts);
                startTimer(1000 * 60 * 10, 1000 * 60 * 10);
            }
        }
    }

}
