/*
 * Maps numeric error codes from the server to what the UI does about them. Each constant carries a
 * code and may override response. Some overrides show an error dialog through the given
 * ErrorHandler. Others end the session: they clear app data, log out, open the splash screen and
 * finish the activity. One opens segment selection once the user dismisses its dialog. Constants
 * without a body keep the empty default, so their codes trigger no UI. is() matches a constant
 * against a CHError by its code, or against any other object by identity.
 */
package com.evmemex.health.controller.error;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.evmemex.health.R;
import com.evmemex.health.TheApplication;
import com.evmemex.health.handler.DataManager;
import com.evmemex.health.remote.model.CHError;
import com.evmemex.health.view.activity.SegmentsActivity;
import com.evmemex.health.view.activity.SplashActivity;

/**
 * ErrorCode
 */
public enum ErrorCode {

    /**
     * Request has no token, token is wrong or has expired
     */
    ERROR_INVALID_TOKEN(401) {
        // Data is cleared and the user logged out before the splash screen starts. finish() then
        // removes the current activity so Back cannot return to a screen that needs the dropped
        // session.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            TheApplication.getInstance().clearData();
            DataManager.logout(null);
            activity.startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
        }
    },

    /**
     * User login failed
     */
    ERROR_USER_LOGIN_FAILED(102) {
        // Falls back to the generic server error body instead of a specific message.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * User authorization failed
     */
    ERROR_USER_NOT_LOGGED(103) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * When we try to find users with wrong data
     */
    ERROR_USER_INVALID_DATA(104) {
        // Uses a literal message instead of a string resource, so the text is not localized.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Incorrect login or password.");
        }
    },
    /**
     * User not found
     */
    ERROR_USER_NOT_EXIST(105),
    /**
     * Invalid or empty token
     */
    ERROR_USER_INVALID_TOKEN(106),
    /**
     * User exists but not in any available group
     */
    ERROR_USER_NOT_GROUP(107) {
        // Gets the same session-ending handling as the 401 case: clear data, log out, restart at
        // splash and finish.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            TheApplication.getInstance().clearData();
            DataManager.logout(null);
            activity.startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
        }
    },
    /**
     * User exists but contains incorrect profile
     */
    ERROR_WRONG_USER_PROFILE(108) {
        // A bad profile also ends the session, with the same steps as ERROR_USER_NOT_GROUP.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            TheApplication.getInstance().clearData();
            DataManager.logout(null);
            activity.startActivity(new Intent(activity, SplashActivity.class));
            activity.finish();
        }
    },
    /**
     * User doesn't have some profile parameters
     */
    ERROR_WRONG_USER_PROFILE_DATA(109) {
        // Asks the user to complete the form and keeps the current screen open, unlike the
        // session-ending profile error 108.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Please fill in all required fields.");
        }
    },
    /**
     * When we try to save user with same email
     */
    ERROR_USER_EMAIL_EXIST(110) {
        // Only a dialog is shown; the current activity stays open so the user can change the
        // email.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Email already exists.");
        }
    },
    /**
     * When we try to save user with wrong email
     */
    ERROR_USER_INVALID_EMAIL(111) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Please enter valid email.");
        }
    },
    /**
     * Message not found
     */
    ERROR_MESSAGE_NOT_FOUND(120) {
        // Tells the user the message is gone; the screen itself is not closed.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Message is no longer available.");
        }
    },
    /**
     * Service not found
     */
    ERROR_SERVICE_NOT_FOUND(121) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Service is no longer available.");
        }
    },
    /**
     * Invalid task data
     */
    ERROR_INVALID_TASK_DATA(122) {
        // Invalid task data gets the generic server error body rather than its own text.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Task not found
     */
    ERROR_TASK_NOT_FOUND(123) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Task is no longer available.");
        }
    },
    /**
     * User is not the author of the task
     */
    ERROR_TASK_NOT_AUTHOR(124) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Task not found in the plan
     */
    ERROR_TASK_NOT_PLAN(125) {
        // Uses the same text as ERROR_TASK_NOT_FOUND, so users cannot tell the two codes apart.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Task is no longer available.");
        }
    },
    /**
     * Plan task not found for the date
     */
    ERROR_PLAN_TASK_NOT_DATE(126) {
        // Says the task has expired and does not refresh or close the task screen.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Task has already expired.");
        }
    },
    /**
     * Push type not found
     */
    ERROR_PUSH_TYPE_NOT_FOUND(127),
    /**
     * Push token could not be saved
     */
    ERROR_PUSH_TOKEN_CANNOT_SAVE(128),
    /**
     * Can't save task. Incorrect date.
     */
    ERROR_TASK_INCORRECT_DATE(129) {
        // Shows a message about past dates; the activity stays open so the user can pick another
        // date.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "You can't set date earlier than today.");
        }
    },
    /**
     * Media not found
     */
    ERROR_MEDIA_NOT_FOUND(130) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    "Media is no longer available.");
        }
    },
    /**
     * Codes 131 and 132 have no body, so response is the empty default and nothing is shown.
     */
    ERROR_POST_NOT_FOUND(131),
    ERROR_FEATURE_DISABLED(132),
    /**
     * The activity parameter is final so the anonymous click listener can capture it. The last
     * argument passed to showDialog is false.
     */
    ERROR_INVALID_USER_SEGMENTS(133) {
        @Override
        public void response(ErrorHandler errorHandler, final Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_error_dialog_select_segments), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Runs only when the dialog's button is clicked. It starts segment
                            // selection and finishes the current activity.
                            Intent intentSegments = new Intent(activity, SegmentsActivity.class);
                            activity.startActivity(intentSegments);
                            activity.finish();
                        }
                    }, false);
        }
    },
    /**
     * Unknown exception
     */
    ERROR_FATAL_EXCEPTION(501) {
        // Unknown exceptions and the codes below share the generic title and the generic server
        // error body.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Unknown url
     */
    ERROR_UNKNOWN_URL(500) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Wrong pack name
     */
    ERROR_WRONG_PACK_NAME(-32700) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /*********************JSONRPC errors*********************/
    /**
     * JSON parse error
     */
    JSONRPC_ERROR_PARSE(-32600) {
        // The JSON-RPC group shows the same generic dialog as the fatal and unknown URL cases.
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Request error
     */
    JSONRPC_ERROR_REQUEST(-32601) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Request has wrong parameters
     */
    JSONRPC_ERROR_PARAMS(-32602) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    },
    /**
     * Requested procedure not found
     */
    JSONRPC_ERROR_PROCEDURE_NOT_FOUND(-32603) {
        @Override
        public void response(ErrorHandler errorHandler, Activity activity) {
            errorHandler.showDialog(activity.getString(R.string.title_error_dialog),
                    activity.getString(R.string.body_server_error_dialog));
        }
    };

    /**
     * The server's numeric code. is() compares it with CHError.getCode(), and every constant in
     * this enum has a distinct value.
     */
    private int code;

    ErrorCode(int code) {
        this.code = code;
    }

    /**
     * Default for constants without a body: nothing is shown and nothing changes.
     */
    public void response(ErrorHandler errorHandler, Activity activity) {
    }

    /**
     * Returns true for a CHError whose code equals this constant's code, and for any other object
     * only when it is this same constant. For example, ERROR_INVALID_TOKEN.is(an error with code
     * 401) is true. is(null) is false, because null fails instanceof and differs from this.
     */
    public boolean is(Object object) {
        boolean result = true;
        if (object instanceof CHError) {
            if (code != (((CHError) object).getCode())) {
                result = false;
            }
        } else {
            if (this != object) {
                result = false;
            }
        }
        return result;
    }
}
