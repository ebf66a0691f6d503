/*
 * Writes a multipart body in three calls that must run in this order: string parts, file parts,
 * then paramsEnd, which adds the closing delimiter and flushes. Each part opens with "--" plus
 * BOUNDARY and a CRLF, as multipart framing requires. readString is separate from the body and
 * reads a whole stream as text; FileUtils uses it for cached files.
 */
package com.letv.loginsdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * multipart/form-data body for UpdateHeadTask, whose Content-Type names the boundary BOUNDARY.
 */
public class NetUtil {

    /** Must stay equal to the boundary in UpdateHeadTask's Content-Type header. */
    public static final String BOUNDARY = "--my_boundary--";
    private static final String CRLF = "\r\n";

    /** One text part per entry. */
    public static void writeStringParams(Map<String, String> params, DataOutputStream ds) throws IOException {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Each part is a delimiter line, a disposition header, a blank line, the value, then
            // CRLF. For example, key uid and value 7 give "----my_boundary--", CRLF,
            // "Content-Disposition: form-data; name="uid"", CRLF, CRLF, "7", CRLF. A null value is
            // sent as an empty part.
            write(ds, "--" + BOUNDARY + CRLF
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"" + CRLF + CRLF
                    + BaseTypeUtils.ensureStringValidate(entry.getValue()) + CRLF);
        }
    }

    /** One file part per entry, named by the key, with the file's name and bytes. */
    public static void writeFileParams(Map<String, File> params, DataOutputStream ds) throws IOException {
        for (Map.Entry<String, File> entry : params.entrySet()) {
            File file = entry.getValue();
            // The type is guessed from the file name's extension. When no guess is available it
            // falls back to application/octet-stream.
            String type = URLConnection.guessContentTypeFromName(file.getName());
            write(ds, "--" + BOUNDARY + CRLF
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"" + CRLF
                    + "Content-Type: " + (type == null ? "application/octet-stream" : type) + CRLF + CRLF);
            // File bytes are streamed in 8 KB chunks instead of being loaded whole. A missing file
            // throws and aborts the body in the middle of the part.
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    ds.write(buffer, 0, n);
                }
            }
            // This CRLF ends the file data before the next delimiter.
            write(ds, CRLF);
        }
    }

    /** The closing delimiter. */
    public static void paramsEnd(DataOutputStream ds) throws IOException {
        // The final delimiter adds "--" after the boundary, which marks the end of the multipart
        // body.
        write(ds, "--" + BOUNDARY + "--" + CRLF);
        // Pushes buffered bytes out without closing ds; the stream stays with the caller.
        ds.flush();
    }

    /** Reads the stream to its end as UTF-8 text and closes it. */
    public static String readString(InputStream is) throws IOException {
        // The given stream is closed even when reading fails.
        try (InputStream in = is) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                bos.write(buffer, 0, n);
            }
            // Decoding happens once at the end, so a multibyte character split across two reads
            // stays intact.
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private static void write(DataOutputStream ds, String text) throws IOException {
        // Writes UTF-8 bytes rather than using DataOutputStream.writeBytes, so non-ASCII names and
        // values are kept whole.
        ds.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
