/*
 * Stand-in for the Owl backend (server stand-in, stubs/server): the reports the app sends and
 * never reads back: clientPost (ReportSender: atype, fprar) and dataStatistics. They are kept in
 * ServerState.reports with the parameters as sent.
 */
package com.solmera.stubs.server;

import com.solmera.stubs.server.Model.Report;
import com.solmera.stubs.server.Routes.Access;

final class ReportRoutes {

	private ReportRoutes() {
	}

	static void register(Routes routes) {
		routes.add("moreLogic", "clientPost", Access.PUBLIC, (req, state) -> record("clientPost", req, state));
		routes.add("Base", "dataStatistics", Access.PUBLIC, (req, state) -> record("dataStatistics", req, state));
	}

	static Reply record(String kind, Request req, ServerState state) {
		Report r = new Report();
		r.kind = kind;
		r.userId = req.callerId();
		r.params.putAll(req.params);
		r.params.remove("c");
		r.params.remove("a");
		r.time = state.now();
		state.reports.add(r);
		return Reply.ok();
	}
}
