package com.elberix.company.bean;

/**
 * A bookmarked worker, as the worker lists show one.
 */
public class CollectionWorker extends WorkerList {
}
