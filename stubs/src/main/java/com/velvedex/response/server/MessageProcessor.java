// Stand-in for the message processor of the server that hosts AV (not available here): plain,
// AV only passes it on to the policy executor.
package com.velvedex.response.server;

public class MessageProcessor
{
}
