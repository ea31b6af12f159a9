// Stand-in for the Tencent X5 web kernel's SslError (not served by any registry): the certificate
// error of a page. The code here only passes it on, so it carries no members.
package com.tencent.smtt.export.external.interfaces;

public interface SslError {
}
