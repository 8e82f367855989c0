/*
 * Routes integer command codes to Command objects, which a subclass registers during construction,
 * and reports each result to the current Responder under the same code. sendCommand picks how to
 * run a command from its type. A BaseCommand gets the responder and runs itself. A
 * DelegatingCommand runs on an AsyncTask. Any other Command runs on the calling thread. A missing
 * command answers -92, and an exception caught on the last two paths answers -91.
 */
package com.daldevel.f4c.processor.command;

import android.os.AsyncTask;
import android.util.Log;
import android.util.SparseArray;

import com.google.common.base.Preconditions;

import java.util.Arrays;

public abstract class BaseBizModelProcessor implements CommandRouter {
    private static final SilentResponder silentResponder = new SilentResponder();

    /**
     * registerCommands runs inside this constructor, after the commands field is set but before
     * any subclass fields are initialized, so an implementation must not rely on its own instance
     * fields.
     */
    public BaseBizModelProcessor() {
        registerCommands(commands);
    }

    /**
     * 由子类进行命令注册
     */
    public abstract void registerCommands(SparseArray<Command> commands);

    /**
     * 命令表
     */
    private SparseArray<Command> commands = new SparseArray<Command>();
    /**
     * 响应器
     */
    private Responder responder = BaseBizModelProcessor.silentResponder;

    /**
     * 根据code进行命令找寻。如果没有找到命令，则响应空命令错误。
     */
    @Override
    public void sendCommand(int code, Object... params) {
        Log.e("BaseBizModelPrc", "BaseBizModelPrc#sendCommand() with: " +
                "commandCode = [" + code + "], " +
                "params = [" + Arrays.toString(params) + "]");

        Command cmd = commands.get(code);
        try {

            // Guava's checkNotNull throws NullPointerException for an unregistered code, which
            // leads to the -92 response below.
            cmd = Preconditions.checkNotNull(cmd);


        } catch (Exception e) {
            e.printStackTrace();
            // 响应结果
            responder.respond(code, BizResponses.responseOf(-92, "空命令！code为" + code + "\n"+e.toString()));
            Log.e("BaseBizModelPrc", "空命令！code为" + code);
            return;
        }

        if (cmd instanceof BaseCommand) {
            // 支持以自定义方式特别指定 命令的run线程，可以是UI线程。开发者需要使用Responder进行通信。
            ((BaseCommand) cmd).executeWith(responder, params);

        } else if (cmd instanceof DelegatingCommand) {
            // 支持简单的非UI线程执行
            new CommandTask(code, responder, params).execute(cmd);

        } else {
            // 支持简单的非子线程执行
            try {
                Object response = cmd.execute(params);
                // The check is by identity with the shared EMPTY_RESPONSE instance. Only this
                // synchronous path drops it; a DelegatingCommand's result is passed to the
                // responder unchanged.
                if (response == BizResponses.EMPTY_RESPONSE) {
                    // 空响应。对这种指令命不做响应
                    Log.e("BaseBizModelPrc", "BaseBizModelPrc.response ignore from cmd=" + cmd);
                    return;
                } else {
                    // 响应结果
                    responder.respond(code, response);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // 响应原因
                responder.respond(code, BizResponses.responseOf(-91, "未知原因"+e.toString()));
            }
        }
    }

    private static class CommandTask extends AsyncTask<Command, Void, Object> {

        @Override
        protected Object doInBackground(Command... params) {
            return runCommand(params);
        }

        private final int code;
        private final Responder responder;
        private final Object[] params;

        /**
         * The responder is captured when the command is sent, so calling setResponder while the
         * task runs does not redirect this result.
         */
        private CommandTask(int code, Responder responder, Object[] params) {
            this.code = code;
            this.responder = responder;
            this.params = params;
        }

        protected Object runCommand(Command... commands) {
            Command cmd = commands[0];
            try {
                return cmd.execute(params);
            } catch (Exception e) {
                e.printStackTrace();
                // Answered once, from onPostExecute, like any other result.
                return BizResponses.responseOf(-91, "未知原因" + e.toString());
            }
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // AsyncTask calls onPostExecute on the main thread, so background results, including
            // the -91 error, reach the responder there.
            responder.respond(code, o);
        }
    }

    @Override
    public void setResponder(Responder responder) {
        this.responder = responder;
    }

    /**
     * Default responder: it logs the code and discards the body until setResponder installs
     * another one.
     */
    private static class SilentResponder implements Responder {
        @Override
        public void respond(int code, Object body) {
            Log.e("BaseBizModelPrc", "SilentResponder.ignored:" + code);
        }
    }
}
