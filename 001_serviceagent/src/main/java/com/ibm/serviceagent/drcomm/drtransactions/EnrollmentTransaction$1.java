package com.ibm.serviceagent.drcomm.drtransactions;
