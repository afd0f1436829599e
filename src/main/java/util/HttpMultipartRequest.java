package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Posts form fields and one file to a URL as multipart/form-data and gives back the body of the
 * answer.
 */
public class HttpMultipartRequest {

    private static final String BOUNDARY = "----------V2ymHFg03ehbqgZCaKO6jy";

    private String url;
    private byte[] postBytes;

    public HttpMultipartRequest(String url, Hashtable params, String fileField, String fileName,
            String fileType, byte[] fileBytes) throws IOException {
        this.url = url;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Enumeration keys = params.keys();
        while (keys.hasMoreElements()) {
            String key = (String) keys.nextElement();
            String value = (String) params.get(key);
            bos.write(new StringBuffer().append("--").append(BOUNDARY).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(key).append("\"\r\n")
                    .append("\r\n").append(value).append("\r\n").toString().getBytes());
        }
        bos.write(new StringBuffer().append("--").append(BOUNDARY).append("\r\n")
                .append("Content-Disposition: form-data; name=\"").append(fileField)
                .append("\"; filename=\"").append(fileName).append("\"\r\n")
                .append("Content-Type: ").append(fileType).append("\r\n")
                .append("\r\n").toString().getBytes());
        bos.write(fileBytes);
        bos.write(new StringBuffer().append("\r\n--").append(BOUNDARY).append("--\r\n").toString().getBytes());
        postBytes = bos.toByteArray();
    }

    public byte[] send() throws IOException {
        HttpConnection conn = null;
        InputStream is = null;
        OutputStream os = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            conn = (HttpConnection) Connector.open(url);
            conn.setRequestMethod(HttpConnection.POST);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
            conn.setRequestProperty("Content-Length", String.valueOf(postBytes.length));
            os = conn.openOutputStream();
            os.write(postBytes);
            os.flush();

            is = conn.openInputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                bos.write(ch);
            }
        } finally {
            if (is != null) {
                is.close();
            }
            if (os != null) {
                os.close();
            }
            if (conn != null) {
                conn.close();
            }
        }
        return bos.toByteArray();
    }
}
