/*
 * Root commands, run through the device's su binary (looked for in the usual Android places).
 * Request bodies are UTF-8 JSON {"command":"<shell command>"}.
 * - kCommandTypeDoRootOperate: runs the command as root and waits; answers
 *   {"exitCode":n,"output":".."} with Finish for exit code 0, Fail otherwise.
 * - kCommandTypeDoStartRootRecoveryServer: starts the command as root without waiting (the
 *   server keeps running); Finish once it has started.
 * Without su, or when it cannot be started, both answer a header-only Fail.
 */
package com.alsaren.module.auth;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.module.DhModule;
import com.alsaren.util.ModuleUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleAuthManager extends DhModule {
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su"};

    private static String findSu() {
        for (String path : SU_PATHS) {
            if (new File(path).canExecute()) {
                return path;
            }
        }
        return null;
    }

    @Override
    public boolean RecvCommand(AndroidTask task) {
        AndroidCommand command = AndroidCommand.valueOf(task.commandType);
        String su = findSu();
        try {
            String shell = ModuleUtil.body(task).getString("command");
            if (su == null) {
                return fail(task);
            }
            Process process = new ProcessBuilder(su).redirectErrorStream(true).start();
            OutputStream stdin = process.getOutputStream();
            stdin.write((shell + "\nexit\n").getBytes(StandardCharsets.UTF_8));
            stdin.flush();
            if (command == AndroidCommand.kCommandTypeDoStartRootRecoveryServer) {
                task.status = (short) AndroidTask.TaskStatus.kTaskStatusFinish.ordinal();
                return SendMessage("", task);
            }
            stdin.close();
            String output = readAll(process.getInputStream());
            int exitCode = process.waitFor();
            JSONObject result = new JSONObject();
            result.put("exitCode", exitCode);
            result.put("output", output);
            task.status = (short) (exitCode == 0 ? AndroidTask.TaskStatus.kTaskStatusFinish
                    : AndroidTask.TaskStatus.kTaskStatusFail).ordinal();
            return SendMessage(result.toString(), task);
        } catch (JSONException | RuntimeException e) {
            task.status = (short) AndroidTask.TaskStatus.kTaskStatusClientParseError.ordinal();
            return SendMessage("", task);
        } catch (IOException | InterruptedException e) {
            return fail(task);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toString("UTF-8");
    }
}
