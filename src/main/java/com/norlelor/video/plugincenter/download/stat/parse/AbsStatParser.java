/*
 * Reads a whole stat file into lines and passes them to a subclass. parse() opens the path from
 * getStatPath(), collects every line and returns whatever onParse() builds from them. Any
 * exception, whether from a missing file or from onParse(), is logged and becomes null, and the
 * reader is closed in all cases.
 */
package com.norlelor.video.plugincenter.download.stat.parse;

import com.norlelor.basecore.utils.PluginDebugLog;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public abstract class AbsStatParser<T extends Stat> implements IParser<T>
{
    private static final String TAG = "StatsParser";

    protected abstract T onParse(String[] content);

    protected abstract String getStatPath();

    @Override
    public T parse()
    {
        BufferedReader bufferedReader = null;
        try
        {
            StringBuilder builder = new StringBuilder();
            String line;
            bufferedReader = new BufferedReader(new FileReader(getStatPath()));
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\r\n");
            }
            // Joining with "\r\n" and splitting again gives one entry per line; an empty file
            // still gives a one-element array holding an empty string.
            String[] contents = builder.toString().split("\r\n");
            return onParse(contents);
        } catch (Exception e) {
            PluginDebugLog.warn(TAG, "parse exception, e = " + e);
        } finally {
            if(bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e){
                    e.printStackTrace();
                }
            }
        }

        return null;
    }
}
