/*
 * Builds and sends a single multipart/form-data POST over one HttpURLConnection. The constructor
 * opens the connection and sets its headers, and addHeaderField can add more. The first
 * addFormField or addFilePart opens the body stream through body(), and after that point headers
 * can no longer change. Text goes through the PrintWriter, while file bytes go straight to the
 * same underlying stream. finish writes the closing boundary, reads the reply and records its
 * status, so it must come last, once per instance.
 */
package com.garnedor.intellinectsschool.intellitestschool.teacher.attachment_create_view.attachmentAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Sends one multipart/form-data POST: header fields, text fields and file parts, then reads the
 * whole reply as one string and keeps the HTTP status.
 */
public class MultipartUtility {
    /**
     * Multipart lines end in CR LF, so every header line, blank line and value terminator uses
     * this constant.
     */
    private static final String LINE_FEED = "\r\n";
    /**
     * Fixed for the instance. Each part opens with "--" plus this value, and finish closes the
     * body with "--" plus this value plus "--".
     */
    private final String boundary;
    private final String charset;
    private final HttpURLConnection httpConn;
    private OutputStream outputStream;
    private PrintWriter writer;
    /**
     * Stays 0 until finish has read the status.
     */
    private int responseCode;

    public MultipartUtility(String requestURL, String charset) throws IOException {
        this.charset = charset;
        // A clock reading of 12345 would give the boundary "===12345===".
        boundary = "===" + System.currentTimeMillis() + "===";
        // openConnection does not connect yet, so request properties can still be set here and in
        // addHeaderField.
        httpConn = (HttpURLConnection) new URL(requestURL).openConnection();
        httpConn.setUseCaches(false);
        httpConn.setDoOutput(true);
        httpConn.setDoInput(true);
        httpConn.setRequestMethod("POST");
        httpConn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
    }

    /** Opens the body on the first part, after the header fields are set. */
    private PrintWriter body() throws IOException {
        // getOutputStream connects and sends the headers. Once that happens, setRequestProperty
        // throws IllegalStateException, which is why opening the body is delayed to the first
        // part.
        if (writer == null) {
            outputStream = httpConn.getOutputStream();
            // Auto-flush only acts on println, printf and format. The append calls used here do
            // not trigger it, so each method flushes the writer itself.
            writer = new PrintWriter(new OutputStreamWriter(outputStream, charset), true);
        }
        return writer;
    }

    /** Adds a request header; call before any field, while nothing of the body has been sent. */
    public void addHeaderField(String name, String value) {
        httpConn.setRequestProperty(name, value);
    }

    public void addFormField(String name, String value) throws IOException {
        // For the pair ("action", "upload_attachment"), this writes the boundary line, a
        // Content-Disposition naming "action", a text/plain line, a blank line, then the value and
        // CR LF.
        body().append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(name).append("\"").append(LINE_FEED);
        writer.append("Content-Type: text/plain; charset=").append(charset).append(LINE_FEED);
        writer.append(LINE_FEED);
        writer.append(value).append(LINE_FEED);
        writer.flush();
    }

    public void addFilePart(String fieldName, File uploadFile) throws IOException {
        String fileName = uploadFile.getName();
        String type = URLConnection.guessContentTypeFromName(fileName);
        body().append("--").append(boundary).append(LINE_FEED);
        writer.append("Content-Disposition: form-data; name=\"").append(fieldName)
                .append("\"; filename=\"").append(fileName).append("\"").append(LINE_FEED);
        writer.append("Content-Type: ").append(type == null ? "application/octet-stream" : type).append(LINE_FEED);
        writer.append("Content-Transfer-Encoding: binary").append(LINE_FEED);
        writer.append(LINE_FEED);
        // The header text must reach the stream before the raw bytes written below. Without this
        // flush, buffered text could land after the file data.
        writer.flush();

        // Copies in chunks of up to 4096 bytes. The try-with-resources closes the file even if a
        // read or write throws.
        try (FileInputStream inputStream = new FileInputStream(uploadFile)) {
            byte[] buffer = new byte[4096];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        }
        // The CR LF ends this part's data before the next boundary line.
        writer.append(LINE_FEED);
        writer.flush();
    }

    /** Closes the body and returns the reply, its lines joined without separators. */
    public String finish() throws IOException {
        StringBuilder response = new StringBuilder();
        // Goes through body(), so a request with no parts still opens the stream and sends only
        // the closing delimiter.
        body().append("--").append(boundary).append("--").append(LINE_FEED);
        writer.close();

        // Blocks until the server answers.
        responseCode = httpConn.getResponseCode();
        // Statuses of 400 and above have their body on the error stream. That stream can be null
        // when the server sent no body, in which case an empty string is returned.
        InputStream in = responseCode < 400 ? httpConn.getInputStream() : httpConn.getErrorStream();
        if (in != null) {
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, charset))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            }
        }
        httpConn.disconnect();
        return response.toString();
    }

    public int responseCode() {
        return responseCode;
    }
}
