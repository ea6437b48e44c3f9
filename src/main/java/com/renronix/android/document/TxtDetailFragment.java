/*
 * Displays a text file whose path arrives in the "path" argument. onCreateView inflates the layout
 * and keeps the TextView, then onActivityCreated, which runs later, reads the whole file and
 * appends it. readText picks the charset from the file's first bytes before decoding.
 */
package com.renronix.android.document;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renronix.android.R2;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

public class TxtDetailFragment extends Fragment {

    private TextView textView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R2.layout.activity_txt_detail, container, false);
        textView = (TextView) v.findViewById(R2.id.txt);
        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String path = getArguments().getString("path");
        textView.append(readText(path));
    }

    /**
     * Returns the text with each line ending turned into a single "\n", including one after the
     * last line. An empty or missing file gives "", and a read failure returns the lines gathered
     * so far.
     */
    public String readText(String txtPath) {
        String lineTxt, newLineTxt = "";
        try {
            File file = new File(txtPath);
            FileInputStream fis = new FileInputStream(file);
            BufferedInputStream bis = new BufferedInputStream(fis);
            //标记当前位置，读取前三个字节后可复位
            bis.mark(4);
            //存放前三个字节
            byte[] first3bytes = new byte[3];
            //读取文本文件的流的前三个字节，借以判断文本文件内容的编码类型
            bis.read(first3bytes);
            //将流重新置于开头
            bis.reset();
            BufferedReader br;
            // In a file shorter than three bytes the unread slots stay zero, so these checks fall
            // through to GBK unless the first two bytes already match.
            if (first3bytes[0] == (byte) 0xEF && first3bytes[1] == (byte) 0xBB && first3bytes[2] == (byte) 0xBF) {// utf-8
                br = new BufferedReader(new InputStreamReader(bis, "utf-8"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFE) {
                br = new BufferedReader(new InputStreamReader(bis, "unicode"));
            } else if (first3bytes[0] == (byte) 0xFE && first3bytes[1] == (byte) 0xFF) {
                br = new BufferedReader(new InputStreamReader(bis, "utf-16be"));
            } else if (first3bytes[0] == (byte) 0xFF && first3bytes[1] == (byte) 0xFF) {
                br = new BufferedReader(new InputStreamReader(bis, "utf-16le"));
            } else {
                // Any file without one of the leading byte patterns above is decoded as GBK,
                // including UTF-8 text that lacks those three leading bytes.
                br = new BufferedReader(new InputStreamReader(bis, "GBK"));
            }
            while ((lineTxt = br.readLine()) != null) {
                newLineTxt += lineTxt + "\n";
            }
            br.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return newLineTxt;
    }
}
