package org.cocos2dx.host;


import com.example.android.trivialdrivesample.util.IabHelper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Locale;

/**
 * The start: runs the game under Robolectric as Android would and reads lines from standard input
 * until it ends, standing in for the native game and the player (see README.md).
 * -Dgame.storage=FOLDER mounts the device's external storage there (default: a new temporary folder).
 * -Dgame.products=FILE lists each line's product, SKU|price|currency code, in the store before the launch.
 */
@RunWith(RobolectricTestRunner.class)
public class GameConsole {

    public static void main(String[] args) {
        // The sandbox sets its own default locale: hand it the JVM's.
        System.setProperty("game.locale", Locale.getDefault().toLanguageTag());
        Result result = JUnitCore.runClasses(GameConsole.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        Locale locale = Locale.forLanguageTag(System.getProperty("game.locale", "en-US"));
        Locale.setDefault(locale);
        RuntimeEnvironment.setQualifiers(locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
        String storage = System.getProperty("game.storage");
        File folder = storage != null ? new File(storage) : Files.createTempDirectory("sdcard").toFile();
        folder.mkdirs();
        String products = System.getProperty("game.products");
        if (products != null) {
            for (String product : Files.readAllLines(new File(products).toPath(), StandardCharsets.UTF_8)) {
                String[] fields = product.split("\\|", -1);
                if (fields.length == 3) {
                    IabHelper.listProduct(fields[0].trim(), fields[1].trim(), fields[2].trim());
                }
            }
        }
        GameHost host = GameHost.launch(folder);
        host.report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            try {
                Object result = host.run(line);
                if (result != null) {
                    System.out.println("=> " + result);
                }
            } catch (Exception e) {
                System.out.println("!! " + e);
            }
            host.report();
        }
    }
}
