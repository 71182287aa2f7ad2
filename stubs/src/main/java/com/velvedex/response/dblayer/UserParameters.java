// Stand-in for the data-type schema class of the server that hosts AV (not available here): AV
// only names it as a return type, so it has no members.
package com.velvedex.response.dblayer;

public class UserParameters
{
}
