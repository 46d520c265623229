/*
 * Stand-in for the desktop PC program (not part of the app, not rebuilt here). It connects to the
 * app's port, sends one command packet in the app's format (36-byte header: "kCommand", bytes
 * 1..6, taskId, command code, status, body length, all little-endian; then a UTF-8 JSON body) and
 * prints each reply's header fields and body, until a reply that is not "Doing".
 *
 *   java -cp target/classes pc.PcClient <host> <port> <commandName> ['<json body>']
 *   e.g. java -cp target/classes pc.PcClient 127.0.0.1 9527 kCommandTypeGetBasicInfo '{}'
 */
package pc;

import com.alsaren.AndroidCommand;
import com.alsaren.AndroidTask;
import com.alsaren.util.CommandBytesStream;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class PcClient {
    public static void main(String[] args) throws Exception {
        if (args.length < 3) {
            System.err.println("usage: PcClient <host> <port> <commandName> ['<json body>']");
            System.exit(2);
        }
        AndroidCommand command = AndroidCommand.valueOf(args[2]);
        byte[] body = (args.length > 3 ? args[3] : "").getBytes(StandardCharsets.UTF_8);
        long taskId = System.currentTimeMillis() % 1000000;

        byte[] packet = new byte[36 + body.length];
        System.arraycopy("kCommand".getBytes(StandardCharsets.US_ASCII), 0, packet, 0, 8);
        for (int i = 0; i < 6; i++) {
            packet[8 + i] = (byte) (i + 1);
        }
        System.arraycopy(CommandBytesStream.longToBytes(taskId), 0, packet, 14, 8);
        System.arraycopy(CommandBytesStream.intToBytes(command.code), 0, packet, 22, 4);
        System.arraycopy(CommandBytesStream.longToBytes(body.length), 0, packet, 28, 8);
        System.arraycopy(body, 0, packet, 36, body.length);

        try (Socket socket = new Socket(args[0], Integer.parseInt(args[1]))) {
            socket.setSoTimeout(30000);
            OutputStream out = socket.getOutputStream();
            out.write(packet);
            out.flush();
            System.out.println("sent taskId=" + taskId + " command=" + command + " code=" + command.code
                    + " bodyLength=" + body.length);
            DataInputStream in = new DataInputStream(socket.getInputStream());
            byte[] header = new byte[36];
            AndroidTask.TaskStatus[] statuses = AndroidTask.TaskStatus.values();
            while (true) {
                in.readFully(header);
                int code = CommandBytesStream.bytesToInt(header, 22, 4);
                short status = CommandBytesStream.bytesToShort(header, 26, 2);
                byte[] reply = new byte[(int) CommandBytesStream.bytesToLong(header, 28, 8)];
                in.readFully(reply);
                System.out.println("reply taskId=" + CommandBytesStream.bytesToLong(header, 14, 8)
                        + " command=" + AndroidCommand.valueOf(code) + " code=" + code
                        + " status=" + (status >= 0 && status < statuses.length ? statuses[status] : status)
                        + " bodyLength=" + reply.length);
                System.out.println(new String(reply, StandardCharsets.UTF_8));
                if (status != AndroidTask.TaskStatus.kTaskStatusDoing.ordinal()) {
                    break;
                }
            }
        }
    }
}
