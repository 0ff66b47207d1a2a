package com.norlelor.video.app.epg.home.data.hdata.task;

/**
 * The daily new-device check (CheckNewDeviceTask's request and record), under the job id it is given.
 */
public class NewDeviceRecordTask extends BaseTask {
    private final int id;
    private final CheckNewDeviceTask check = new CheckNewDeviceTask();

    public NewDeviceRecordTask(int id) {
        this.id = id;
    }

    @Override
    public void doWork() {
        check.doWork();
    }
}
