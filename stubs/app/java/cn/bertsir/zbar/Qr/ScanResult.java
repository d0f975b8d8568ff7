/*
 * Stand-in for the QR scanner library's scan result (cn.bertsir.zbar, a camera library that is
 * not served). Not a rebuild of it: it only carries the text of a code.
 */
package cn.bertsir.zbar.Qr;

public class ScanResult {

    private final String content;

    public ScanResult(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
