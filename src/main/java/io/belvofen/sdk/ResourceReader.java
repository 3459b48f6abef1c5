/*
 * Loads a raw resource as text, line by line, and returns it as one string, or logs and returns
 * null when reading fails.
 */
package io.belvofen.sdk;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

class ResourceReader {
    private static final String LOG_TAG = "io.belvofen.sdk.n";

    @Nullable
    public static String readRawResource(Resources r, @RawRes int resID) {

        try (InputStream input = r.openRawResource(resID)) {
            LinkedList<String> stringLinkedList = new LinkedList<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(input))) {
                String line = reader.readLine();
                while (line != null) {
                    stringLinkedList.add(line);
                    line = reader.readLine();
                }
            }
            // Rejoining with "\n" drops any final line terminator and turns "\r\n" or "\r" endings
            // into "\n"; an empty resource yields an empty string.
            return TextUtils.join("\n", stringLinkedList);
        } catch (IOException e) {
            // Only IOException is handled here; an unknown resource ID makes openRawResource throw
            // Resources.NotFoundException, which propagates to the caller.
            Log.e(LOG_TAG, "Exception while reading resource", e);
            return null;
        }
    }
}
