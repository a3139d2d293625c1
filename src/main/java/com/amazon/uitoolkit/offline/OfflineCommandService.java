/*
 * IntentService that reads the "instructions" OfflineCommand list on its worker thread. It has
 * OfflineDirectoryManager process that list only when canSaveOfflineContent allows it.
 */
package com.amazon.uitoolkit.offline;

import android.app.IntentService;
import android.content.Intent;

import java.util.ArrayList;

public class OfflineCommandService extends IntentService {

    @Override
    protected void onHandleIntent(Intent intent) {
        ArrayList<OfflineCommand> instructions = intent.getParcelableArrayListExtra("instructions");

        OfflineDirectoryManager odm = new OfflineDirectoryManager(getApplicationContext());

        if (odm.canSaveOfflineContent()) {
            odm.processPageInstructions(instructions);
        }
    }

    /**
     * Android creates the service through this no-argument constructor. The name passed to super
     * becomes the worker thread's name.
     */
    public OfflineCommandService() {
        super(OfflineCommandService.class.getSimpleName());
    }

}
