// Stand-in for the app's signaling server (the real one can't be had). Pairs clients that ask
// with "readytoconnect" and relays "message"(partnerId, text) to that partner. Socket.IO 4 with
// allowEIO3, so the app's 1.x Java client can connect. Listens on 127.0.0.1:$PORT (0 = any free
// port) and prints "listening <port>" once ready.
const { createServer } = require("http");
const { Server } = require("socket.io");

const httpServer = createServer();
const io = new Server(httpServer, { allowEIO3: true });

// The client waiting for a partner, if any.
let waiting = null;

io.on("connection", (socket) => {
    socket.on("readytoconnect", () => {
        if (waiting === null || waiting === socket) {
            waiting = socket;
            return;
        }
        // The one that waited makes the offer.
        const sender = waiting;
        waiting = null;
        sender.emit("message", { en: "readytoconnect", statusCode: 1, isSender: 1, partnerId: socket.id });
        socket.emit("message", { en: "readytoconnect", statusCode: 1, isSender: 0, partnerId: sender.id });
    });

    socket.on("message", (partnerId, text) => {
        io.to(partnerId).emit("message", text);
    });

    socket.on("disconnect", () => {
        if (waiting === socket) {
            waiting = null;
        }
    });
});

httpServer.listen(Number(process.env.PORT || 0), "127.0.0.1", () => {
    console.log(`listening ${httpServer.address().port}`);
});
