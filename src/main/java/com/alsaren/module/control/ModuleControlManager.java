/*
 * Control commands from the PC. Request bodies are UTF-8 JSON with string values:
 * - kCommandTypeCancel {"commandType":"<code>"}: flags the running task of that command aborted
 *   (DhModule.cancelTask on the module registered for it); Finish when it had one, else Fail.
 * - kCommandTypeSwitchPrivacySetting {}: opens the system privacy settings through the home
 *   screen; Finish at once.
 * - kCommandTypeRequestAppPermissionAccess {"method":"check"|"request","permissions":["Camera",..]}:
 *   fires PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS; the answer
 *   {"method":..,"result":{"<name>":1|0}} comes back through the callback.
 * - kCommandTypeJumpToAppPermissionSetting {}: opens this app's settings page through the home
 *   screen; {"resultCode":n} is answered when the user comes back.
 */
package com.alsaren.module.control;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.common.TypeIdCallbackListener;
import com.alsaren.module.DhModule;
import com.alsaren.module.DhModuleManager;
import com.alsaren.util.ModuleUtil;
import com.alsaren.util.MyAssistIdUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleControlManager extends DhModule {

    @Override
    public boolean RecvCommand(AndroidTask task) {
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        try {
            JSONObject body = ModuleUtil.body(task);
            switch (command) {
                case kCommandTypeCancel:
                    return reply(task, cancel(Integer.parseInt(body.getString("commandType"))));
                case kCommandTypeSwitchPrivacySetting:
                    ModuleUtil.startCommonActivity(new Intent(Settings.ACTION_PRIVACY_SETTINGS), false);
                    return reply(task, true);
                case kCommandTypeRequestAppPermissionAccess: {
                    Intent intent = new Intent();
                    intent.putExtra("method", body.optString("method", "check"));
                    intent.putExtra("jsonArray", body.getJSONArray("permissions").toString());
                    intent.putExtra("requestCode", MyAssistIdUtils.GetAssistRequestId());
                    intent.putExtra("callback", new TypeIdCallbackListener(task.commandType, task.taskId));
                    DhModuleManager.getInstance().firePlatformCommand("PLATFORM_COMMAND_NOTIFY_PERMISSION_ACCESS", intent);
                    return true;
                }
                case kCommandTypeJumpToAppPermissionSetting: {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                            Uri.fromParts("package", context.getPackageName(), null));
                    ModuleUtil.setCallbackData(intent, MyAssistIdUtils.GetAssistRequestId(),
                            new TypeIdCallbackListener(task.commandType, task.taskId));
                    ModuleUtil.startCommonActivity(intent, true);
                    return true;
                }
                default:
                    return false;
            }
        } catch (JSONException | NumberFormatException e) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusClientParseError.ordinal();
            return SendMessage("", task);
        }
    }

    private boolean cancel(int commandType) {
        AndroidCommand command = AndroidCommand.valueOf(commandType);
        DhModule module = command == null ? null : DhModuleManager.getInstance().getModule(command);
        if (module == null || !module.commandTask.containsKey(command)) {
            return false;
        }
        module.cancelTask(commandType);
        return true;
    }

    private boolean reply(AndroidTask task, boolean ok) {
        task.status = (short) (ok ? AndroidTask.TaskStatus.kTaskStatusFinish
                : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
        return SendMessage("", task);
    }
}
