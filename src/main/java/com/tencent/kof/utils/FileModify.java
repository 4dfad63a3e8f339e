/*
 * Rewrites line-oriented text files against a list of patch entries. read blanks each line
 * containing a listed patch name, removes that entry from the caller's list, then adds one empty
 * line per entry left unmatched; write replaces a file's contents with a string, so read's result
 * can be passed straight to it. fileAppender places given text ahead of a file's existing lines
 * and writes the result back in place.
 */
package com.tencent.kof.utils;

import com.tencent.kof.entity.PatchConfis;
import com.prirotor.hunter.util.LogUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Iterator;

public class FileModify {
    private final String TAG = FileModify.class.getSimpleName();

    public String read(String filePath, ArrayList<PatchConfis> patchConfises) {
        BufferedReader reader = null;
        // Holds the rebuilt text, which is returned even if reading fails partway, so callers get
        // whatever was gathered before the error.
        StringBuffer stringBuffer = new StringBuffer();
        LogUtils.d(TAG,"patchConfises.size() = " +  patchConfises.size());
        try {
            // 用一个StringBuffer来得到文件的内容
            reader = new BufferedReader(new FileReader(filePath));
            String tempString = null;
            while ((tempString = reader.readLine()) != null) {
                boolean isExistsPatch = false;
                // The caller's list is modified: a matched entry is removed, so only the first
                // line containing a name matches it, and the list ends up holding only names never
                // found. Breaking right after the remove keeps the loop from advancing its
                // iterator over the changed list.
                for (PatchConfis patchInfo : patchConfises) {
                    if (tempString.contains(patchInfo.getStrPatchName())){
                        LogUtils.d(TAG,"patchInfo.getStrPatchName() = " +  patchInfo.getStrPatchName());
                        isExistsPatch = true;
                        patchConfises.remove(patchInfo);
                        break;
                    }
                }
                if (!isExistsPatch)
                    stringBuffer.append(tempString);
                // The separator is added even for a dropped line, so the line count is kept; e.g.
                // lines "a", "patchX", "b" with one entry "patchX" become "a", "", "b".
                stringBuffer.append(System.getProperty("line.separator"));
            }
            // 每个未匹配的补丁追加一个空行
            Iterator<PatchConfis> patchListIterator = patchConfises.iterator();
            while (patchListIterator.hasNext()) {
                patchListIterator.next();
                stringBuffer.append(System.getProperty("line.separator"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }
        return stringBuffer.toString();
    }

    public void write(String filePath, String content) {
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(filePath));
            writer.write(content);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (writer != null)
                try {
                    writer.close();
                } catch (IOException e) {
                }
        }
    }

    public void fileAppender(String fileName, String content) throws IOException {
        // 以行为单位读取文件，常用于读面向行的格式化文件
        BufferedReader in = new BufferedReader(new FileReader(fileName));
        StringBuilder sb = new StringBuilder();
        // content goes before the file's lines and gets no separator of its own.
        sb.append(content);
        String s = null;
        while ((s = in.readLine()) != null) { //使用readLine方法，一次读一行
            sb.append(s);
            sb.append("\r\n");
        }
        in.close();
        // The reader is already closed, and writing starts at offset 0 of the same file.
        RandomAccessFile raf = new RandomAccessFile(fileName, "rw");
        raf.writeBytes(sb.toString());
        raf.close();
    }

    public static void main(String[] args) {
    }
}
