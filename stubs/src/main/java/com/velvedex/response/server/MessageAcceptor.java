// Stand-in for the message acceptor of the server that hosts AV (not available here): plain.
package com.velvedex.response.server;

public class MessageAcceptor
{
    private MessageProcessor immediateMessageProcessor = new MessageProcessor();

    public MessageProcessor getImmediateMessageProcessor()
    {
        return immediateMessageProcessor;
    }
}
