/*
 * Copies the "testConfig" string extra of the launching Activity's intent into TestConfig.txt in
 * the app's external files directory, replacing what was there. Every error is caught and printed,
 * so callers never see an exception.
 */
package com.beldevia.testconfig;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;

public class TestConfigReader {
    public static void saveFile(Activity activity){
        Log.i("TestConfigReader", "saveFile");
        try {
            Intent intent = activity.getIntent();
            if(intent != null){
                String testConfig = intent.getStringExtra("testConfig");

                String folderPath = activity.getExternalFilesDir("").getAbsolutePath();
                Log.i("TestConfigReader", folderPath);
                Log.i("TestConfigReader", testConfig);
                File fileResult = new File(folderPath,"TestConfig.txt");
                // FileWriter without an append flag truncates the file, so each call keeps only
                // the latest config.
                try (FileWriter fw = new FileWriter(fileResult)) {
                    fw.append(testConfig);
                    fw.flush();
                }
            }
        } catch(Exception e){
            e.printStackTrace();
        }
    }
}
