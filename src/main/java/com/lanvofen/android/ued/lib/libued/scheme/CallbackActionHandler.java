/*
 * Holds one registration for the parser: the action name used as its lookup key, the parameters
 * that must be present and non-empty, and the function to run. The function receives the user
 * parameters, the x-source value and a completion that sends its result to x-success, x-error or
 * x-cancel. Its Boolean return becomes handleUri's result.
 */
package com.lanvofen.android.ued.lib.libued.scheme;

import java.util.List;
import java.util.Map;

import rx.functions.Action3;
import rx.functions.Func3;

/**
 * Handles a action request sent over an URL scheme.
 */
public class CallbackActionHandler {

    private String actionName;

    /**
     * When null, the parser skips the missing-parameter check entirely.
     */
    private List<String> requiredParameters;

    private Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> actionHandler;

    public CallbackActionHandler(String actionName,
                                 List<String> requiredParameters,
                                 Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> actionHandler) {
        this.actionName = actionName;
        this.requiredParameters = requiredParameters;
        this.actionHandler = actionHandler;
    }

    public String getActionName() {
        return actionName;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public List<String> getRequiredParameters() {
        return requiredParameters;
    }

    public void setRequiredParameters(List<String> requiredParameters) {
        this.requiredParameters = requiredParameters;
    }

    public Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> getActionHandler() {
        return actionHandler;
    }

    public void setActionHandler(Func3<Map<String, String>, String, Action3<Map<String, Object>, Throwable, Boolean>, Boolean> actionHandler) {
        this.actionHandler = actionHandler;
    }
}
