// Stand-in for the Umeng push SDK's ITagManager (not served by any registry): only holds the
// Result type that TagManager's callbacks pass.
package com.umeng.message.common.inter;

public interface ITagManager {

    class Result {
        public String msg;
    }
}
