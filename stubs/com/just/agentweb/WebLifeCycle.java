// Stand-in for AgentWeb (com.just.agentweb, not served here): hands the activity's lifecycle on to
// the WebView.
package com.just.agentweb;

public interface WebLifeCycle {
    void onResume();

    void onPause();

    void onDestroy();
}
