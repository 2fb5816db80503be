/*
 * Parses one incoming object message from a socket and saves the files that come with it, then
 * posts the result to a handler. onSocket reads a length-prefixed UTF-8 JSON body and parses it
 * with Gson, using the type from setType if set, else the class from the constructor. scanFields
 * then rewrites each FilePath field of the parsed object, or of each list element, into a local
 * path and records it. The stream then carries one length-prefixed file per recorded path, in that
 * order. The filePaths list is shared between these steps and is reset at the start of each
 * message.
 */
package com.solmera.sdk.socket.receiver;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.solmera.sdk.socket.ByteUtils;
import com.solmera.sdk.socket.annotation.CodeField;
import com.solmera.sdk.socket.annotation.FilePath;
import com.solmera.sdk.socket.entity.MessageObject;
import com.solmera.sdk.utils.StoragePaths;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public abstract class ObjectReceiver<T> extends BaseReceiver<T> {
    /**
     * Local paths found by scanFields for the current message; each one is matched, in order, to
     * one length-prefixed file in the stream.
     */
    ArrayList<String> filePaths = new ArrayList<String>();
    Class<T> clazz;
    /**
     * When set, this takes priority over clazz for Gson, so generic types such as a list of
     * entities can be parsed.
     */
    Type type;

    public ObjectReceiver(Class clazz) {
        this.clazz = clazz;
    }

    /**
     * Only fields declared directly on the given class are examined; any reflection or path error
     * stops the scan silently, leaving later fields unrecorded.
     */
    private void scanFields(Class clazz, T data) {
        try {
            for (Field f : clazz.getDeclaredFields()) {
                f.setAccessible(true);
                if (f.isAnnotationPresent(CodeField.class)) {
                    f.getInt(data);
                } else if (f.isAnnotationPresent(FilePath.class)) {
                    Object path = f.get(data);
                    if (path != null) {
                        FilePath fp = f.getAnnotation(FilePath.class);
                        String prefix = fp.prefix();
                        String apath = path.toString();
                        if (!TextUtils.isEmpty(prefix)) {
                            // Only the file name is kept after the prefix: prefix "/in/" and path
                            // "a/b/c.jpg" give "/in/c.jpg".
                            apath = prefix + apath.substring(apath.lastIndexOf("/") + 1);
                        }
                        // The sender writes "%sdcard%" in place of its own external storage root,
                        // so here it becomes this device's root.
                        if (apath.indexOf("%sdcard%") != -1) {
                            apath = apath.replace("%sdcard%", StoragePaths.getExternalStoragePath());
                        }
                        // A file the peer names outside shared storage goes to the temp folder.
                        if (!new File(apath).getCanonicalPath().startsWith(new File(StoragePaths.getExternalStoragePath()).getCanonicalPath() + "/")) {
                            apath = StoragePaths.getTempPath() + "/" + new File(apath).getName();
                        }
                        // Writing the local path back means the handler receives the object with
                        // the paths where the files were actually saved.
                        f.set(data, apath);
                        filePaths.add(apath);
                    }

                }
            }
        } catch (Exception e) {
        }
    }


    public ReceiveCallback setType(Type type) {
        this.type = type;
        return this;
    }
    @Override
    public void onSocket(Socket socket) throws IOException {
        // The list is a field reused across sockets, so the paths from an earlier message must not
        // carry over.
        filePaths.clear();
        InputStream is = socket.getInputStream();
        // A single read may return fewer bytes than asked for, so the loop keeps reading until the
        // declared length is filled.
        int len = ByteUtils.readInt(is);
        int alen = 0;

        byte[] bData = new byte[len];
        while (alen < len) {
            int clen = is.read(bData, alen, len - alen);
            if (clen < 0) {
                throw new EOFException();
            }
            alen += clen;
        }
        String jsonstr = new String(bData, "UTF-8");
        Gson gson = new Gson();
        Object data;
        if(type!=null){
            data = gson.fromJson(jsonstr, type);
        }else{
            data = gson.fromJson(jsonstr, clazz);
        }

        // List elements are scanned in order with their runtime classes, so files are expected
        // element by element, then field by field.
        if (data instanceof List) {
            List mdata = (List) data;
            for (int i = 0; i < mdata.size(); i++) {
                Class aclazz = mdata.get(i).getClass();
                scanFields(aclazz, (T) mdata.get(i));
            }
        } else {
            scanFields(data.getClass(), (T) data);
        }

        if (filePaths != null && filePaths.size() > 0) {
            for (String path : filePaths) {
                // A length of zero or less means no file bytes follow, and the file on disk is
                // left untouched.
                int flen = ByteUtils.readInt(is);
                if (flen > 0) {
                    File newfile = new File(path);
                    if (!newfile.exists()) {
                        if (!newfile.getParentFile().exists()) {
                            newfile.getParentFile().mkdirs();
                        }
                        newfile.createNewFile();
                    } else if (newfile.length() != flen) {
                        newfile.delete();
                        newfile.createNewFile();
                    }
                    FileOutputStream fos = new FileOutputStream(newfile);
                    byte[] fData = new byte[1024];
                    int falen = 0;
                    while (falen < flen) {
                        // Capping each read at the bytes still owed stops it from consuming the
                        // next file's length prefix.
                        int fclen = is.read(fData, 0, Math.min(fData.length, flen - falen));
                        if (fclen < 0) {
                            throw new EOFException();
                        }
                        falen += fclen;
                        fos.write(fData, 0, fclen);
                    }
                    fos.flush();
                    fos.close();
                }

            }
        }
        // The handler gets what 0 with the peer's host address, the parsed object and the socket.
        MessageObject ret = new MessageObject(socket.getInetAddress().getHostAddress().toString(), data, socket);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = ret;
        handler.sendMessage(msg);
    }

    @Override
    public void onData(String ip, byte[] data) {

    }
}
